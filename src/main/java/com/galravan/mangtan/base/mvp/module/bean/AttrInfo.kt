package com.galravan.mangtan.base.mvp.module.bean

/**
 * 属性 集合
 */
data class AttrInfo(
    var name: String = "",
    var values: MutableList<String> = mutableListOf()
)
