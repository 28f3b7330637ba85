/*
 * Share-kind string constants, each value spelled exactly as its own name.
 */
package com.galravan.mangtan.base.mvp.module.bean

object WeiXinShareType {
    const val WXText = "WXText"
    const val WXImage = "WXImage"
    const val WXVideo = "WXVideo"
    const val WXMusic = "WXMusic"
    const val WXWeb = "WXWeb"
}
