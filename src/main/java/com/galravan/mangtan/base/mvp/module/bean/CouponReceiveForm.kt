/*
 * Pairs an activity id with a coupon config id; both default to zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class CouponReceiveForm(
    var actId:Long = 0,
    var couponCfgId:Long = 0
)
