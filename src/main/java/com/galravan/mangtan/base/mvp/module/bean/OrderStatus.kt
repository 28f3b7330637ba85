package com.galravan.mangtan.base.mvp.module.bean

/**
 * 订单回调状态
 */
object OrderStatus {
    /**
     * 等待支付
     */
    const val STATUS_WAITPAY: String = "WaitPay"
    /**
     * 交易成功
     */
    const val STATUS_TRANSACTIONSUCCESS: String = "TransactionSuccess"
    /**
     * 交易失败
     */
    const val STATUS_TRANSACTIONFAILED: String = "TransactionFailed"
    /**
     * 交易取消
     */
    const val STATUS_TRANSACTIONCANCEL: String = "TransactionCancel"
    /**
     * 已发货
     */
    const val STATUS_SENDED: String = "Sended"
    /**
     * 等待发货
     */
    const val STATUS_SENDWAIT: String = "SendWait"

}
