/*
 * Creates blind box orders and looks up how many coupons apply to a box. createBlindBoxOrder
 * receives an untyped content field and turns it into a payment payload: an Alipay order string or
 * a typed WeChat OrderContent. It then hands the result to the OrderResultView together with the
 * pay type the caller chose. Both calls register their subscriptions with addDisposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.OrderResultView
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderContent
import com.galravan.mangtan.base.mvp.module.bean.OrderForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.GsonUtils

class BlindBoxOrderPresenter : BasePresenter<OrderResultView>() {

    fun createBlindBoxOrder(orderForm: OrderForm) {
        val disposable = apiService.getBlindboxOrder(orderForm)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OrderResultInfo>(view) {
                override fun onSuccess(result: OrderResultInfo) {
                    // String content is an Alipay order string, a map is a WeChat order
                    val content = result.content
                    if (content is String) {
                        result.alipayOrderInfo = content
                    } else if (content is Map<*, *>) {
                        // Gson parses the WeChat content as a generic Map, so it is serialized
                        // back to JSON and parsed again to get a typed OrderContent. Content that
                        // is neither a String nor a Map sets neither field, but the result still
                        // reaches the view.
                        result.wxOrderInfo = content.let {
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it),
                                OrderContent::class.java
                            )
                        }
                    }
                    // The pay type comes from the submitted form, not from the response.
                    view.showOrderResult(result, orderForm.payType)
                }
            })
        addDisposable(disposable)
    }

    /**
     * The box id and quantity go in one BoxIdForm. Of the response, only couponNum reaches the
     * view, through showCouponNum.
     */
    fun loadCouponNum(boxId: String, num: Int) {
        val disposable = apiService.getCouponNum(BoxIdForm(boxId, num))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<CouponInfo>(view,false) {
                override fun onSuccess(result: CouponInfo) {
                    view.showCouponNum(result.couponNum)
                }

            })
        addDisposable(disposable)
    }
}
