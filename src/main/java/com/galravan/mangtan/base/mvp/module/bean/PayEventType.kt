/*
 * String keys for payment flow events, from tapping pay to cancelling a purchase.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Each value equals its name without the key_ prefix, e.g. key_BuyOne is "BuyOne".
 */
object PayEventType {

    // 点击去支付
    const val key_ImmediatePay = "ImmediatePay"

    // 点击再来一次
    const val key_PlayAgain = "PlayAgain"

    // 同意规则
    const val key_AgreeRule = "AgreeRule"

    // 支付成功
    const val key_SuccessPay = "SuccessPay"

    // 真实玩
    const val key_PlayReally = "PlayReally"

    // 只玩一次
    const val key_BuyOne = "BuyOne"

    // 玩三次
    const val key_BuyThree = "BuyThree"

    // 取消购买
    const val key_CancleBuy = "CancleBuy"

    // 弹出支付页面
    const val key_PayPagePullUp = "PayPagePullUp"
}
