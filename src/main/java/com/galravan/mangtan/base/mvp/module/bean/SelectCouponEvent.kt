/*
 * Event object that carries a CouponInfo, which may be null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SelectCouponEvent(var couponInfo: CouponInfo?)
