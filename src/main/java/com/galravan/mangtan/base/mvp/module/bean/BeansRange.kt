/*
 * Pairs a beans total, defaulting to zero, with a mutable list of range entries.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BeansRange(
    var beans: Long = 0,
    var list:MutableList<BeansRangeVO> = ArrayList()
)
