/*
 * Two string constants whose values are the same as their own names.
 */
package com.galravan.mangtan.base.mvp.module.bean

object FreeBoxSource {
    const val TYPE_BOX_HOME = "TYPE_BOX_HOME"
    const val TYPE_BOX_DETAIL = "TYPE_BOX_DETAIL"
}
