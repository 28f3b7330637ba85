/*
 * Holds one server address, its group type and a first-in-group flag; equality and hashing use
 * only url, so same-address beans count as duplicates.
 */
package com.galravan.mangtan.app.ui.activity

import java.io.Serializable

class EnvironmentConfigurationBean : Serializable {
    var isFirst = false

    /**
     * 1 - 正常地址
     * 2 - 内网穿透
     * 3 - 内网穿透新增例子 请自己修改
     */
    var type: Int = 1

    var url = ""

    /**
     * 为了去重
     */
    override fun equals(other: Any?): Boolean {
        return if (other is EnvironmentConfigurationBean) {
            url == other.url
        } else false
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}
