/*
 * One range option with sign and description text and a selection flag that starts unselected.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BeansRangeVO(
    var sign: String = "",
    var desc: String = "",
    var isSelected: Boolean = false
)
