package com.galravan.mangtan.base.mvp.module.bean

/**
 * 创建订单返回的内容
 */
data class OrderContent (
    var `package`: String = "",
    var appid: String = "",
    var sign: String = "",
    var partnerid: String = "",
    var prepayid: String = "",
    var noncestr: String = "",
    var timestamp: String = ""
)
