/*
 * Holds one goods entry as a Parcelable value with every field defaulted, so it can be built with
 * no arguments; isDiscount and buy are the strings "True"/"False", not Booleans.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoodsItem(
        // 商品id
        var goodsId: String = "",
        // 商品名字
        var goodsName: String = "",
        //商品图片
        var goodsPic: String = "",
        var goodsPrice: String = "",
        var levelIcon: String = "",
        var levelIcon1: String = "",
        var beans: String = "",
        var price: String = "",
        var originalPrice: String = "",
        var beansPay: Int = 0,
        var isDiscount: String = "False",
        var exchangeBeans: Int = 0,
        var quantity: Int = 0,
        var specInfo: String = "",
        var buy: String = "True"

) : Parcelable
