/*
 * Wraps a single Long sayId, which defaults to zero when unset.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SayIdForm(
        var sayId: Long = 0
)
