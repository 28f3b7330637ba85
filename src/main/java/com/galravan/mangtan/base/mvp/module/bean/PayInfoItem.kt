/*
 * One payment option; selected is a String defaulting to "False", not a Boolean.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class PayInfoItem(
        var icon: String = "",
        var name: String = "",
        var selected: String = "False",
        var type: String = "",
        var isEnabled: Boolean = true       // 是否可用
)
