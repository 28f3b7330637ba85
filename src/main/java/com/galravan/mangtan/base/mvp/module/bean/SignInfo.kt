/*
 * Holds sign-in state: counts, images, a countdown, one award detail and the award list.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * blessStatus and clickStatus are strings that default to "False" and "NotStart", and awardList
 * starts as an empty ArrayList.
 */
data class SignInfo (
    /// 福袋数量
    var blessBagNum:Int = 0,
    /// 已签到天数
    var signInNum:Int = 0,
    /// 福袋图片
    var fortunePic:String = "",
    /// 是否签到
    var blessStatus:String = "False",
    /// 倒计时
    var countDown:Long = 0,
    ///福袋的详情视图
    var awardVO:SignInAwardVO = SignInAwardVO(),
    ///签到列表
    var awardList:List<SignInAwardVO> = ArrayList(),
    /// 点击状态
    var clickStatus:String = "NotStart"
)
