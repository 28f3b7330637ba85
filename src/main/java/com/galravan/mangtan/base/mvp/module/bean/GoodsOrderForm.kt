/*
 * Collects one goods order's fields in a mutable data class; useBalance and pickUp are the strings
 * "True" or "False", defaulting to "False".
 */
package com.galravan.mangtan.base.mvp.module.bean

data class GoodsOrderForm (
        var addressId: String = "",
        var goodsId: String = "",
        var skuId: String = "",
        // True False
        var useBalance: String = "False",
        var quantity: Int = 0,
        var payType: String = "",
        // True or False是否提货
        var pickUp: String = "False",
        var couponId: String = "",
        // 订单备注信息
        var remark: String = ""
)
