package com.galravan.mangtan.base.mvp.module.bean.alipay

/**
 * The map an Alipay authorization returns. resultStatus and memo are keys of the map; result is a
 * query string such as `success=true&auth_code=ab12&result_code=200`, whose
 * result_code ("200" means authorized) and auth_code are read from it. With removeBrackets the
 * quotes around each value (`auth_code="ab12"`) are dropped. A missing key reads as "".
 */
class AliAuthResult(rawResult: Map<String?, String?>?, removeBrackets: Boolean) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""
    val resultCode: String
    val authCode: String

    init {
        val values = HashMap<String, String>()
        for (pair in result.split("&")) {
            val eq = pair.indexOf('=')
            if (eq <= 0) continue
            var value = pair.substring(eq + 1)
            if (removeBrackets) value = value.removeSurrounding("\"")
            values[pair.substring(0, eq)] = value
        }
        resultCode = values["result_code"] ?: ""
        authCode = values["auth_code"] ?: ""
    }

    override fun toString(): String {
        return "authCode={$authCode}; resultStatus={$resultStatus}; memo={$memo}; result={$result}"
    }
}
