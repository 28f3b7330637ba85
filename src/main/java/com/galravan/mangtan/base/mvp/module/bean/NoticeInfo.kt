/*
 * Describes one notice with its text, picture, time text and a touch type and value pair; the id
 * defaults to 0 and the rest to empty strings.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class NoticeInfo(var noticeId: Long = 0,
                      var title: String = "",
                      var content: String = "",
                      var timeStr: String = "",
                      var touchType: String = "",
                      var touchValue: String = "",
                      var pic: String = ""
)
