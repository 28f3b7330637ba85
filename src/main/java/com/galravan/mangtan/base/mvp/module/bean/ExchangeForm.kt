/*
 * Mutable holder for a goods id and quantity, defaulting to empty and zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class ExchangeForm(
    var goodsId: String = "",
    var quantity: Int = 0
)
