package com.galravan.mangtan.base.mvp.module.bean

/**
 * 用于获取背包里物品的个数
 */
data class BagInfo(
    var goodsNum: String = "",
    var blindBoxNum: String = ""
)
