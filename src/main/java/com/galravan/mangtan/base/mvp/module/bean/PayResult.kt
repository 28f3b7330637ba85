package com.galravan.mangtan.base.mvp.module.bean

/**
 * A when expression over this enum must handle all five results, including IS_PAY and
 * PAY_REPETITION.
 */
enum class PayResult{
    IS_PAY,  //已支付
    PAY_SUCCESS,  //支付成功
    PAY_CANCEL,   //支付取消
    PAY_FAIL,     //支付失败
    PAY_REPETITION // 重复支付
}
