/*
 * Holds what a purchase needs: balance, freight, total, box and goods details, optional address,
 * payment options, coupons, and buying limits, each defaulting to empty, zero or null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BuyingInfo(
    var balance: String = "", //可用余额
    var freight: Double = 0.0, //运费
    var totalAmount: Double = 0.0, //合计金额
    var boxInfo: BoxInfo = BoxInfo(), //盲盒详情
    var goodsInfo: GoodsItem = GoodsItem(),//商品详情
    var addressInfo: ReceiveAddress? = null,  //地址详情
    var typeList: MutableList<PayInfoItem> = mutableListOf(),  //支付列表
    var couponNum: Int = 0,
    //绿手盒
    var buyGreenHandBox:String="False",
    var buyPopPromptVO:BuyPopPromptVO?=null,
    //购买限制
    var maxBuyNum:Int?=null,
    var buyTips:String=""
)
