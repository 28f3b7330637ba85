/*
 * Maps the stored sex codes to their Chinese display text.
 */
package com.galravan.mangtan.base.mvp.module.bean

object Sex {
    const val MALE="Male"
    const val FEMALE="Female"
    const val UNKOWN="Unknow"

    /**
     * Matching is exact and case-sensitive, so any other string, including an empty one, returns
     * an empty string.
     */
    fun getSexText(str:String):String{
        return when{
            MALE==str -> "男"
            FEMALE==str -> "女"
            UNKOWN==str -> "未知"
            else -> ""
        }
    }
}
