/*
 * Wraps one lastTid integer, which is zero when not supplied.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TidForm (
    var lastTid:Int = 0
)
