/*
 * Holds a user's profile, wealth, bag, order counts and banner list in one mutable record; every
 * field has a default, so none of them starts null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class MineInfo(
        var userId: String = "",
        var userNo: String = "",
        var nickname: String = "",
        var headPic: String = "",
        var serviceUrl: String = "",
        var mobile: String = "",
        var wealthInfoVO: WealthInfo = WealthInfo(),
        var bagInfoVO: BagInfo = BagInfo(),
        var orderNumInfoVO: OrderNumInfo = OrderNumInfo(),
        var bannerList: List<AdInfoBean> = ArrayList(),
        var isAuth: String = "False",
        var realName: String = "",
        var idNumber: String = ""
)
