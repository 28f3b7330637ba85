/*
 * Holds money formats, a dash-free UUID generator and a helper that prefixes non-HTTP paths with
 * the CDN base taken from ApiUtil.
 */
package com.galravan.mangtan.base.utils

import com.galravan.mangtan.base.mvp.module.network.ApiUtil
import java.text.DecimalFormat
import java.util.UUID

object UrlUtils {

    private val SECONDS_PER_MINUTE = 60

    private val SECONDS_PER_HOUR = 60 * 60

    val AMOUNT_2_FORMAT = DecimalFormat("¥ ####0.00")

    val AMOUNT_STR_2_FORMAT = DecimalFormat("####0.00")

    val AMOUNT_STR_INTEGER_FORMAT = DecimalFormat("#,###")

    fun toCdnUrl(url: String): String {
        return if (isNotHttpUrl(url)) {
            ApiUtil.getCdnUrl("https://cdn.assets.example/") + url
        } else {
            url
        }
    }

    fun isHttpUrl(url: String?): Boolean {
        // Matches the scheme anywhere in the string, so "img/a.png" gets prefixed. Null or empty
        // input counts as non-HTTP.
        return !url.isNullOrEmpty() &&
                (url.indexOf("http://") > -1 || url.indexOf("https://") > -1)
    }

    fun isNotHttpUrl(url: String?): Boolean {
        return isHttpUrl(url).not()
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }
}
