package com.galravan.mangtan.base.mvp.module.bean

/**
 * Every property has a default, so the class can be built with no arguments. Flags such as
 * collected and buy hold text like "True"/"False", not Boolean values. maxBuyNum alone stays null
 * when unset.
 */
data class GoodsDetailInfo(
    var goodsId :String="",
    /**
     * 商品名称
     */
    var goodsName: String = "",

    /**
     * 商品轮播图
     */
    var slidePics: String = "",

    /**
     * 列表图
     */
    var goodsPic: String = "",

    /**
     * 实际价格
     */
    var price: String = "",

    /**
     * 原价
     */
    var originPrice: String = "",

    /**
     * 蟹币价格
     */
    var beans: Int = 0,

    /**
     *  用户拥有的蝹蟹币数量
     */
    var myBeans: String = "0",

    /**
     *已售所有规格、运费模板的总数
     */
    var saleNum: String = "",

    /**
     * The unit.
     * 单位
     */
    var unit: String = "",

    /**
     * 详情图
     */
    var detailPics: String = "",
    /**
     * 是否被当前用户收藏
     */
    var collected: String = "False",

    var buy: String = "True",

    /**
     * 客服链接
     */
    var serviceUrl: String = "",

    /**
     * The Freight info.
     * 一个运费方案
     */
    var freightInfo: FreightInfo = FreightInfo(),

    /**
     * 购买赠送蟹币
     */
    var gainBeans: Int = 0,

    /**
     * 最大购买份数
     */
    var maxNum: Int = 0,

    /**
     * The Max buy num.
     * 每个用户资格数量
     */
    var maxBuyNum: Int? = null
)
