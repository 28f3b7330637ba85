package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.OrderDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.view.ListView

/**
 * Only showOrderDetail has a default, so showOrderResult and onOrderOperated must always be
 * implemented.
 */
interface OrderDetailView : ListView<OrderItemInfo> {
    fun showOrderDetail(info: OrderDetailInfo) {}

    fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String)

    fun onOrderOperated(operate: String)
}
