/*
 * Named string constants for two coupon group kinds: blind box and goods.
 */
package com.galravan.mangtan.base.mvp.module.bean

object CouponGroupType {
    const val TYPE_BLIND_BOX = "BlindBox"//盲盒
    const val TYPE_GOODS = "Goods"//商品
}
