/*
 * Holds one box's fields as mutable values, and every field has a default so the class can be
 * built with no arguments.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so all eight fields are
 * written and read back.
 */
@Parcelize
data class GreenHandBoxVO(
        var boxId: String = "",
        var boxPic: String = "",
        var seconds: Long = 0,
        var isPopup: String = "False",
        var status: String = "",
        var price: String = "",
        var timeLimitPrice: String = "",
        var discountIcon: String = ""
) : Parcelable
