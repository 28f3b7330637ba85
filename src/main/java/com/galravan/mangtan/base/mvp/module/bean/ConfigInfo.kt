/*
 * Holds two mutable string settings, both empty until assigned.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class ConfigInfo(
    var orderTips:String = "",
    var boxTipsUrl:String = ""
)
