/*
 * Mutable filter and paging form for a product list: ids, keyword, min/max bean counts, sort type
 * and offset.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * Every field but offset defaults to null, so an unset filter differs from zero; offset starts at
 * 0.
 */
data class ProductForm(
        var pid: String? = null,
        var cid: String? = null,
        var keyword: String? = null,
        var minBeans: Int? = null,//最小豆豆数
        var maxBeans: Int? = null,//最大豆豆数
        var sortType: String? = null,
        var offset: Int = 0,
        var beanRangeSign: String? = null,
)
