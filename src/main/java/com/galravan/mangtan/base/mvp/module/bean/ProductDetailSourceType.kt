/*
 * Compile-time string tags naming the source a product detail was opened from.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 *  商品数据来源
 */
object ProductDetailSourceType {
    // 领取, 取货
    const val TYPE_PICK_UP = "PickUp"
    // 观看记录
    const val TYPE_VIEW_LOG = "ViewLog"
    const val TYPE_ORDER = "Order"
    // 购买
    const val TYPE_BUY = "Buy"
    // 盲盒
    const val TYPE_BLIND_BOX = "BlindBox"
    /**
     * Like the others, a const val, so its value is inlined at each use site.
     */
    const val TYPE_COLLECT = "Collect"
}
