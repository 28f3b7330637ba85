/*
 * Handles order actions for order screens: delete, detail, list, cancel, confirm receipt, pay and
 * urge shipment. Most methods send a single bizId wrapped in OrderNoForm, while the list and pay
 * requests build their JSON bodies by hand. On success each method updates the OrderDetailView,
 * shows a toast, or both. payOrder splits the payment content into Alipay or WeChat form, the same
 * way BlindBoxOrderPresenter does.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.OrderDetailView
import com.galravan.mangtan.base.mvp.module.bean.OrderContent
import com.galravan.mangtan.base.mvp.module.bean.OrderDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderNoForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonObject

class OrderPresenter : BasePresenter<OrderDetailView>() {

    fun deleteOrder(bizId: String) {
        val disposable = apiService.deleteOrder(OrderNoForm(bizId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("删除订单成功")
                    // The operation type string tells the view which action finished, so one
                    // callback can serve both delete and confirm.
                    view.onOrderOperated("TYPE_OPERATE_DELETE")
                }
            })
        addDisposable(disposable)
    }

    fun loadOrderDetail(bizId: String) {
        val disposable = apiService.getOrderDetail(OrderNoForm(bizId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OrderDetailInfo>(view) {
                override fun onSuccess(result: OrderDetailInfo) {
                    view.showOrderDetail(result)
                }
            })
        addDisposable(disposable)
    }

    fun loadOrderList(type: String, offset: Int) {
        // The request body has just the two keys "type" and "offset". The caller supplies the
        // offset, and the presenter keeps no paging state.
        val json = JsonObject().apply {
            addProperty("type", type)
            addProperty("offset", offset)
        }
        val disposable = apiService.getOrderList(json)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<OrderItemInfo>>(view,false) {
                override fun onSuccess(result: RootListData<OrderItemInfo>) {
                    view.onDataLoaded(result, null)
                }
            })
        addDisposable(disposable)
    }

    fun cancelOrder(bizId: String) {
        val disposable = apiService.orderCancel(OrderNoForm(bizId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("订单已取消")
                    // Instead of notifying the view, this finishes whichever activity is on top
                    // when the response arrives.
                    com.blankj.utilcode.util.ActivityUtils.getTopActivity().finish()
                }
            })
        addDisposable(disposable)
    }

    fun confirmOrder(bizId: String) {
        val disposable = apiService.orderConfirm(OrderNoForm(bizId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("确认收货成功")
                    // Passes "TYPE_OPERATE_CONFIRM" through the same callback used by deleteOrder.
                    view.onOrderOperated("TYPE_OPERATE_CONFIRM")
                }
            })
        addDisposable(disposable)
    }

    fun payOrder(bizId: String, payType: String) {
        // The pay request body has the keys "bizId" and "payType".
        val json = JsonObject().apply {
            addProperty("bizId", bizId)
            addProperty("payType", payType)
        }
        val disposable = apiService.orderGoodsPay(json)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OrderResultInfo>(view) {
                override fun onSuccess(result: OrderResultInfo) {
                    // String content is an Alipay order string, a map is a WeChat order
                    val content = result.content
                    if (content is String) {
                        result.alipayOrderInfo = content
                    } else if (content is Map<*, *>) {
                        // The generic Map from Gson is converted to JSON and back so the WeChat
                        // payload becomes a typed OrderContent. Content of any other type sets
                        // neither field.
                        result.wxOrderInfo = content.let {
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it),
                                OrderContent::class.java
                            )
                        }
                    }
                    // The payType argument is passed to the view as given, not read from the
                    // response.
                    view.showOrderResult(result, payType)
                }
            })
        addDisposable(disposable)
    }

    /**
     * 催发货
     * @param bizId 订单编号
     */
    fun urgeShipment(bizId: String) {
        val disposable = apiService.urgeSend(OrderNoForm(bizId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    // Success shows only a toast and does not update the view.
                    ToastUtils.showShort("我们已经收到了您的消息,正在快马加鞭给您安排!")
                }
            })
        addDisposable(disposable)
    }

}
