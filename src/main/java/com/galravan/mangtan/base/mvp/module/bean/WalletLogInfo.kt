/*
 * Holds one wallet log line; isAdd is text defaulting to "False", not a Boolean.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WalletLogInfo(
    var amount: String = "",        //扣取或着添加的金币
    var isAdd: String = "False",          //是否为增加
    var logId: Long = 0,
    var timeStr: String = "",       //时间
    var title: String = ""          //标题
)
