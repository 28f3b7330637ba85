/*
 * Order request data in which every field has a default value.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * useBalance is text defaulting to "False", not a Boolean.
 */
data class OrderForm(
        //上架商品id
        var boxId: String = "",
        //是否使用余额抵扣
        var useBalance: String = "False",
        //赏品数量
        var quantity: Int = 0,
        //支付类型:WECHAT微信/ALIPAY支付宝
        var payType: String = "",
        //非必传 优惠券id
        var couponId: Long?=null
)
