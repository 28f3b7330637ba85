/*
 * One feedback option with type, name and a selection flag that starts false.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FeedbackType(var type: String = "", var name: String = "",
                        var isSelected: Boolean = false)
