/*
 * Mutable pair holding one sort option's key and its value.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class ProductSortType(
    var sortKey: String = "",
    var sortValue: String = "",
)
