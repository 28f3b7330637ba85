/*
 * Pairs two CouponInfo lists, usable and unusable, and both start empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class CouponSelectInfo(
    var unUsableList: List<CouponInfo> = ArrayList(),
    var usableList: List<CouponInfo> = ArrayList()
)
