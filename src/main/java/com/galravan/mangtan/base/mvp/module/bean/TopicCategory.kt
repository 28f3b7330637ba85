/*
 * Pairs a category name with a type string, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TopicCategory (
    var name:String = "",
    var type:String = ""
)
