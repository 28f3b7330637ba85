/*
 * Holds a top-level category list, a string-keyed map of category sub-lists and a version string.
 */
package com.galravan.mangtan.base.mvp.module.bean

import com.blankj.utilcode.util.GsonUtils

data class GoodsCategories(var subMap: MutableMap<String, MutableList<CategoryItem>> = mutableMapOf(),
                           var topList: MutableList<CategoryItem> = mutableListOf(),
                           var version: String = ""){
    /**
     * Returns the whole object as JSON through GsonUtils instead of the default data-class text.
     */
    override fun toString(): String {
        return GsonUtils.toJson(this)
    }
}
