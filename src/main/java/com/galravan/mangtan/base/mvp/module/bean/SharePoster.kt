/*
 * Serializable holder for poster fields: QR image, title image, level icon and price, each empty
 * by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

import java.io.Serializable

data class SharePoster(
    var qrPic:String=""//分享二维码
    ,var titlePic:String =""//分享标题图片
    ,var levelIcon:String=""//盲盒等级图标
    ,var price:String =""//金额
): Serializable
