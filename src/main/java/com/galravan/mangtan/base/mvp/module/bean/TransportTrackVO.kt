/*
 * Holds one tracking entry as two strings, a time and a description, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class TransportTrackVO(
    var time: String  = "",
    var desc: String  = ""
)
