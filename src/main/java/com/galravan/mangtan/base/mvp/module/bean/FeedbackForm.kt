/*
 * Holds five string fields: type, content, pics, concat and concatInfo, all empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FeedbackForm(
    var type: String = "",
    var content: String = "",
    var pics : String = "",
    var concat : String = "",
    var concatInfo: String = ""
)
