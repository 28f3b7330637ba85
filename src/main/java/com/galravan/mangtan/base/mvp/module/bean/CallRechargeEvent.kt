package com.galravan.mangtan.base.mvp.module.bean

/**
 * 调用充值
 */
data class CallRechargeEvent(
    var payType: String
)
