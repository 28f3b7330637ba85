/*
 * Mutable holder for a group type, object id and quantity, defaulting to empty strings and zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class CouponSelectForm(
    var groupType: String = "",
    var objectId: String = "",
    var quantity: Int = 0
)
