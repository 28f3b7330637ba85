package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * showCouponNum gets the number of coupons usable for the order.
 */
interface OrderResultView : BaseView {
    fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String)

    fun showCouponNum(couponNum: Int)
}
