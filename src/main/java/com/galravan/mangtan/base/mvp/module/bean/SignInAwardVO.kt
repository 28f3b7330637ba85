/*
 * Data class for one sign-in award; every field defaults to an empty string.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SignInAwardVO (
    /// 名称
    var goodsName:String = "",
    /// 等级icon图片
    var levelIcon:String = "",
    /// 商品icon图片
    var goodsPic:String = "",
    //单价积分
    var price:String = ""
)
