package com.galravan.mangtan.base.mvp.module.bean

/**
 * 分类详情
 */
data class CategoryItem(
    var cid: String = "",
    var name: String = "",
    var pic: String = ""
)
