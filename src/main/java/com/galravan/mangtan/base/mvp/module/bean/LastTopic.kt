/*
 * Holds a topic's text, pictures and optional goods and box; toString returns it as JSON through
 * GsonUtils.
 */
package com.galravan.mangtan.base.mvp.module.bean

import com.blankj.utilcode.util.GsonUtils

data class LastTopic(
    var title: String = "",
    var content: String = "",
    var pics: List<String> = arrayListOf(),
    var selectGoods: GoodsItem? = null,
    var selectBox: BoxInfo? = null
) {

    override fun toString(): String {
        return GsonUtils.toJson(this)
    }
}
