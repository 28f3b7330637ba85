/*
 * Wraps a single headPic string that defaults to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class HeadPicForm(
    var headPic: String = ""
)
