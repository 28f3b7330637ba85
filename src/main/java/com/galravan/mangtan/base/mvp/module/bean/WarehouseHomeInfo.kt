/*
 * Holds a beans string, goods and blind-box counts, and their mutable lists; the counts are fields
 * of their own, not derived from list sizes.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WarehouseHomeInfo(
    var beans:String="",
    var goodsNum:Int=0,
    var blindBoxNum:Int = 0,
    var goodsList: MutableList<GoodsItem> = mutableListOf(),
    var blindBoxList: MutableList<BoxInfo> = mutableListOf()
)
