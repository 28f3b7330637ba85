/*
 * Holds one SKU's id, stock and pick-up limit, its attribute list, string-keyed SkuInfo entries,
 * and an optional purchase cap.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SpecificationInfo(
    var skuId: String = "",
    var pickUpMaxNum: Int = 0,
    var skuStock: Int = 0,
    var attrList: MutableList<AttrInfo> = mutableListOf(),
    var skuData: MutableMap<String, SkuInfo> = mutableMapOf(),
    var maxBuyNum: Int? = null
)
