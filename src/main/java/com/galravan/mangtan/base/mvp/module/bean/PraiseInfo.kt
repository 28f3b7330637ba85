/*
 * Praise entry data: userId, nickname, headPic, createTime, sayId and sayFirstPic; numbers default
 * to 0, strings to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class PraiseInfo(
        var userId: Long = 0,
        var nickname : String = "",
        var headPic:  String = "",
        var createTime : String = "",
        var sayId : Long = 0,
        var sayFirstPic : String = ""
)
