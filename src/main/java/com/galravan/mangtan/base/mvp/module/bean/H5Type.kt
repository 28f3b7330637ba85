/*
 * Groups string constants, and each constant's value equals its own name.
 */
package com.galravan.mangtan.base.mvp.module.bean

object H5Type {

    const val TYPE_NORMAL = "TYPE_NORMAL"

    const val TYPE_SHARE = "TYPE_SHARE"

    const val TYPE_FAQ: String = "TYPE_FAQ"

}
