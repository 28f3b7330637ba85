/*
 * Pairs a goods id with a source type, both defaulting to empty strings.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class GoodsInfoForm(
        var goodsId: String = "",
        var sourceType: String = ""
)
