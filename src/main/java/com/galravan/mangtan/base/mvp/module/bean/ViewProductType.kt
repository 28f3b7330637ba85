/*
 * Groups the string codes for product types as compile-time constants.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * @Title: ViewProductType
 * @Description: 商品类型
 */
object ViewProductType {
    /**
     * Each const val is inlined at every use site.
     */
    const val TYPE_BLINDBOX = "BlindBox"
    const val TYPE_GOODS = "Goods"
    const val TYPE_BUY = "Buy"
    const val TYPE_PICKUP = "PickUp"
    const val TYPE_ORDER = "Order"
}
