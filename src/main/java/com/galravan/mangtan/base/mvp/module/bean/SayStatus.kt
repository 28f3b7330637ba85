/*
 * Holds three string status codes as constants: Wait, Succ and Fail.
 */
package com.galravan.mangtan.base.mvp.module.bean

object SayStatus {
    const val TYPE_WAIT="Wait"
    const val TYPE_SUCC="Succ"
    const val TYPE_FAIL="Fail"
}
