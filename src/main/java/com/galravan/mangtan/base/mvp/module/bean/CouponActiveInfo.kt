/*
 * Groups coupons under one activity id and picture; the coupon list starts empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class CouponActiveInfo(
    var actId:Long = 0,
    var actPic: String = "",
    var itemList: MutableList<CouponInfo> = mutableListOf()
)
