/*
 * Pairs a string param with a fortune picture; both default to empty strings.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SignResult (
    var param:String="",
    var fortunePic:String = ""
)
