package com.galravan.mangtan.base.mvp.module.bean

/**
 * 订单详情
 */
data class OrderDetailInfo(

    var bizId: String = "",
    var orderNo: String = "",
    var payType: String = "",

    var goodsId: String = "",
    var goodsName: String = "",
    var goodsPic: String = "",
    var quantity: Int = 0,
    var price: Double = 0.0,
    var totalAmount: Double = 0.0,
    var payAmount: Double = 0.0,
    var couponAmount: Double = 0.0,
    var freightAmount: Double = 0.0,
    var coinsAmount: Double = 0.0,
    var status: String = "",
    var createTime: String = "",
    var paymentTime: String = "",
    var statusTime: String = "",
    var buyerMsg: String = "",

    var receiveName: String = "",
    var receiveMobile: String = "",
    var receiveAddress: String = "",

    var payStatus: String = "未支付",
    var payCountdown: Long = 0,

    var specInfo: String = "",

    var serviceUrl: String = "",

    var typeList: MutableList<PayInfoItem> =  mutableListOf()
)
