package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * showPayStatus takes a raw Int, and this contract defines no allowed status values.
 */
interface OrderResultView : BaseView {
    fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String)

    fun showPayStatus(status: Int)
}
