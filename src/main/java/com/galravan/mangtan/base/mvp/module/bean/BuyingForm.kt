/*
 * Carries the fields of one purchase request and parcels them, reading them back in the same order
 * they were written.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

data class BuyingForm(
    //商品ID
    var goodsId: String = "",
    //是否自提：True/False
    var pickUp: String = "False",
    //skuid
    var skuId: String = "",
    //地址ID
    var addressId: String? = null,
    //购买数量
    var quantity: Int = 0

) : Parcelable {
    /**
     * addressId is the only string read without !!, so it may stay null. A null in any of the
     * other three string slots throws while reading.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
    ) {
    }

    /**
     * The order of these writes must match the order of the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsId)
        parcel.writeString(pickUp)
        parcel.writeString(skuId)
        parcel.writeString(addressId)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuyingForm> {
        override fun createFromParcel(parcel: Parcel): BuyingForm {
            return BuyingForm(parcel)
        }

        override fun newArray(size: Int): Array<BuyingForm?> {
            return arrayOfNulls(size)
        }
    }

}
