/*
 * Carries log ids as one string, empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class LogIdForm(
    var logIds: String = ""
)
