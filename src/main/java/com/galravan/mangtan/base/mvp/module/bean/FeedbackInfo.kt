/*
 * Holds one feedback record; every field is mutable and defaults to zero or empty, so it can be
 * built without arguments.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class FeedbackInfo(var logId: Long = 0, var type: String = "",
                        var content: String = "", var timeStr: String = "",
                        var concat: String = "", var concatInfo: String = "",
                        var pics: String = "")
