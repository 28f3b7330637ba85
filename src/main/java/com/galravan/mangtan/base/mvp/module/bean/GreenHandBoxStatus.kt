/*
 * Keeps three status strings as compile-time constants for exact comparison.
 */
package com.galravan.mangtan.base.mvp.module.bean

object GreenHandBoxStatus {
    const val STATUS_BUY_OPEN = "BuyOpen"
    const val STATUS_BUY_NOT_OPEN = "BuyNotOpen"
    const val STATUS_NOT_BUY = "NotBuy"
}
