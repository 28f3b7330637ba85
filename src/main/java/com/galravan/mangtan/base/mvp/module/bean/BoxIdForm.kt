/*
 * Pairs a box id with a quantity, defaulting to an empty id and zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BoxIdForm(
    var boxId: String = "",
    var quantity: Int = 0
)
