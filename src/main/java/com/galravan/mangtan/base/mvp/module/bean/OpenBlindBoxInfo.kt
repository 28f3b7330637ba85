/*
 * Mutable record of an opened blind box: box count, goods details, box image and price.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Every field has a default, so it can be built with no arguments; isGreenHandBox is text that
 * defaults to "False".
 */
data class OpenBlindBoxInfo (
    var blindBoxNum: Int = 0, // 盲盒数
    var goodsId: String = "",
    var goodsName: String = "",
    var goodsPic: String? = "",
    var levelIcon: String? = "",
    var boxPic: String = "",
    var goodsPrice: String = "",
    var isGreenHandBox: String = "False"
)
