package com.galravan.mangtan.base.mvp.module.bean

import android.graphics.Bitmap

import java.io.Serializable

/**
 * shareWay starts as "Other" and shareType as empty. All other fields start null. The class is
 * open, so subclasses can add fields.
 */
open class ShareObject(
): Serializable {
    var shareMode: String? = null //分享模式 从接口中获取 Poster:海报模式  Fixed:传统样式
    var shareType: String = ""
    var shareWay: String = "Other"// 分享渠道: WXSceneSession:微信 WXSceneTimeline:朋友圈 WXSceneFavorite:微信收藏  Sina:微博  SaveImage:保存图片 Other:其他
    var url: String? = null//网页链接
    var title: String? = null//标题
    var content: String? = null//描述
    var pic: String? = null//图片链接
    var ext: SharePoster? = null
    @Transient var shareImage:Bitmap?=null//海报模式的
}
