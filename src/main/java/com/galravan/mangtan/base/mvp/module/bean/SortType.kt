/*
 * String codes for four sort orders: recommended, price ascending, price descending and sales.
 */
package com.galravan.mangtan.base.mvp.module.bean

object SortType {
    const val TYPE_RECOMMEND = "Recom"
    const val TYPE_PRICE_ASC = "PriceAsc"
    const val TYPE_PRICE_DESC = "PriceDesc"
    const val TYPE_SALES = "Sales"
}
