/*
 * Mutable holder for one online identifier, empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class OnlineInfo (
    var onlineId: String = "",
)
