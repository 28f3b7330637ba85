package com.galravan.mangtan.base.mvp.module.bean

/**
 * One order row. price is text while totalAmount, payAmount and the deduction amounts are Doubles,
 * so convert before comparing them; status holds codes like PAYMENT or SHIPPED, empty by default.
 */
data class OrderItemInfo(
        //q:主键
        var bizId: String = "",
        //q:订单编号
        var orderNo: String = "",
        //q:支付方式（支付时选定）: WECHAT微信 ALIPAY支付宝
        var payType:String = "",
        //q:商品ID 赏品id
        var goodsId:String = "",
        //q:商品名称
        var goodsName:String = "",
        //q:商品图片
        var goodsPic:String = "",
        //q:商品数量
        var quantity:Int = 0,
        //q:商品价格
        var price:String = "",
        //q:商品总金额
        var totalAmount:Double = 0.0,
        //q:订单支付金额
        var payAmount:Double = 0.0,
        //q:优惠券优惠的金额
        var couponAmount:Double= 0.0,
        //q:运费
        var freightAmount:Double= 0.0,
        //q:芒糖抵扣的金额
        var coinsAmount:Double= 0.0,
        //q:状态（PAYMENT待支付 PRODUCTION待生产 PRODUCTION_COMPLETED已生产 SHIPPED已发货 CANCEL  REFUNDED）
        var status:String = "",
        //q:附带信息 宝贝规格
        var specInfo:String = "",
        //q:类型 (生产中 待生产 已发货)
        var typeList: MutableList<PayInfoItem> = mutableListOf()
)
