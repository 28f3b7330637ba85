/*
 * String constants for the share channels, matching the shareWay values listed on ShareObject.
 */
package com.galravan.mangtan.base.mvp.module.bean

object ShareWayEnum {
    const val WXSceneSession="WXSceneSession"
    const val WXSceneTimeline="WXSceneTimeline"
    const val WXSceneFavorite="WXSceneFavorite"
    const val Sina="Sina"
    const val SaveImage="SaveImage"//下载图片
}
