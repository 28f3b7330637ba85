/*
 * Loads the coupon activity and claims a coupon from it, each as one request whose result reaches
 * the view only on success. Both chains subscribe a BaseSubscriber built with only the view
 * argument and register it through addDisposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.CouponActiveView
import com.galravan.mangtan.base.mvp.module.bean.CouponActiveInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponReceiveForm
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class CouponPresenter : BasePresenter<CouponActiveView>() {
    fun loadActiveInfo() {
        apiService.couponActInfo(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<CouponActiveInfo>(view) {
                override fun onSuccess(data: CouponActiveInfo) {
                    view.showCouponActive(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun receiveCoupon(id: Long, activityId: Long) {
        apiService.couponReceive(CouponReceiveForm(id, activityId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                // The VoidResult is ignored; the view is only told to refresh, and reloading the
                // activity data is left to it, since this method does not call loadActiveInfo.
                override fun onSuccess(data: VoidResult) {
                    view.onCouponListRefresh()
                }

            }).run {
                addDisposable(this)
            }
    }
}
