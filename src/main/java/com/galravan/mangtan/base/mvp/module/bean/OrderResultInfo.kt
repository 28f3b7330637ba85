package com.galravan.mangtan.base.mvp.module.bean

/**
 * 下订单返回实体
 */
data class OrderResultInfo(
        var bizId: String = "",
        var content: Any = Any(),
        // 拼接的json字符串
        var contentString: String = "",
        // 支付宝订单信息
        var alipayOrderInfo: String = "",
        //微信内容
        var wxOrderInfo : OrderContent = OrderContent(),
        var boxId : Int? = null,
        //支付状态,False代表未支付,True代表已经支付,默认False
        var hasPaid: String = "False",
        var orderCategory: String = "",
        var orderTime: String = "",
        var payType: String = "",
        //存拾选择
        var isPicUp:Boolean = false
)
