package com.galravan.mangtan.base.mvp.module.bean

/**
 * Price stays text, while stock is an Int defaulting to zero.
 */
data class SkuInfo (
    /// sku的id
    var skuId: String = "",
    //图文
    var pic:String = "",
    //价格
    var price:String = "",
    //库存
    var stock:Int = 0
)
