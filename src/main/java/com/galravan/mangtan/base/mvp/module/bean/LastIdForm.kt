/*
 * Wraps one optional id, which stays null when not set.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class LastIdForm(
    var lastId: Long? = null
)
