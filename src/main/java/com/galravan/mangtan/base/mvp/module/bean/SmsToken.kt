/*
 * Holds an SmsToken and an stsToken string, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SmsToken (
    var SmsToken:String="",
    var stsToken: String = ""
)
