/*
 * Constant string codes for the four payment methods: Alipay online, WeChat Pay, warehouse and
 * balance.
 */
package com.galravan.mangtan.base.mvp.module.bean

object PayType {
    /**
     * 支付宝在线支付
     */
    const val TYPE_ALIPAY: String = "Alipay"
    /**
     * 微信支付
     */
    const val TYPE_WXPAY: String = "Wxpay"
    /**
     * 仓库支付
     */
    const val TYPE_WAREHOUSE: String = "Warehouse"
    const val TYPE_BALANCE: String = "Balance"

}
