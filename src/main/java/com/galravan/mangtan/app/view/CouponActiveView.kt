/*
 * Delivers coupon-active info and signals a coupon list refresh; both callbacks are abstract.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.CouponActiveInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface CouponActiveView : BaseView {
    fun showCouponActive(couponActiveInfo: CouponActiveInfo)

    fun onCouponListRefresh()
}
