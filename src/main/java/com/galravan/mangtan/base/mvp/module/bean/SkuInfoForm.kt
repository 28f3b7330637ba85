/*
 * Form pairing a goods id with a pick-up flag that is a string, "False" by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SkuInfoForm (
    /// 商品id
    var goodsId: String = "",
    /// 是否自提
    var pickUp: String = "False"
)
