/*
 * Holds one log record whose fields all default to empty strings or false.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Generated equality compares every field, including the checked and isEditMode flags.
 */
data class ViewLogInfo(
    var logId   : String = "",        //id
    var logName : String = "",        //游览名称
    var logPic  : String = "",        //游览图片
    var logPrice: String = "",        //游览价格
    var logType : String = "",        //类型
    var checked : Boolean = false,
    var isEditMode : Boolean = false,
    var objectId: String = ""
)
