package com.galravan.mangtan.base.mvp.module.bean.alipay

/**
 * The map PayTask.payV2 returns, read by key: resultStatus ("9000" paid, "6001" cancelled by the
 * user, "5000" a repeated request, anything else failed), result (the signed reply text) and memo
 * (a message for the user). A key that is missing reads as "".
 */
class AliPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
