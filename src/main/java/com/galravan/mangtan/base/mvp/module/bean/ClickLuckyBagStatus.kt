/*
 * Holds the string codes for a lucky bag click status.
 */
package com.galravan.mangtan.base.mvp.module.bean

object ClickLuckyBagStatus {
    const val STATUS_NOT_START = "NotStart";
    const val STATUS_NOT_TIMES = "NotTimes";
    const val STATUS_HAVE_TIMES = "HaveTimes";
}
