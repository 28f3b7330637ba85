/*
 * Groups a blind box's info, outcome probabilities, goods list, rule and service URLs, and price
 * strings; every field has a default, so an instance can be built with no arguments.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * showMore holds its flag as text, defaulting to the string False rather than a Boolean.
 */
data class BlindBoxDetail(
    var boxInfo: BoxInfo = BoxInfo(),
    var probabilityList: MutableList<BlindOutProbabilityItem> = ArrayList(),
    var goodsVOList: MutableList<GoodsItem> = ArrayList(),
    var ruleUrl:String = "",
    var serviceUrl:String = "",
    var timeLimitPrice:String = "",
    var minPrice:String = "",
    var maxPrice:String = "",
    var showMore:String = "False",
    var moreTips:String = ""
)
