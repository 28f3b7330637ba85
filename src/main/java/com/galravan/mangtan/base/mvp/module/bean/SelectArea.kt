/*
 * Tree node for an area: a name plus a mutable list of child areas that starts empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SelectArea(
    var areaName:String =""
    ,var list:MutableList<SelectArea> = mutableListOf()
)
