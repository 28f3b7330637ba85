/*
 * Holds request header names as string constants.
 */
package com.galravan.mangtan.base.mvp.module.bean

object BusiConstant {

    const val REQUEST_HEADER_TID_FLAG = "x-tid"

    const val REQUEST_HEADER_ARG_FLAG = "x-arg"

    const val REQUEST_HEADER_INF_FLAG = "x-inf"

}
