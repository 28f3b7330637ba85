/*
 * String constants for warehouse kinds, each valued as its own name.
 */
package com.galravan.mangtan.base.mvp.module.bean

object WarehouseType {
    const val TYPE_BLIND = "TYPE_BLIND"
    const val TYPE_GOODS = "TYPE_GOODS"
}
