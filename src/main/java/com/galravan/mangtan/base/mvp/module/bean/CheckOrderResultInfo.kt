/*
 * Carries the result of an order check and passes it between Android components through a Parcel.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order, so a new
 * field must be added to both at matching positions.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 功能：校验订单结果
 */
data class CheckOrderResultInfo(
    var boxId: Int? = null,
    var balance: String? = null,
    var bizId: String? = null,
    var orderTime: String? = null,
    var payType: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // a marker int precedes the optional boxId
        parcel.writeInt(if (boxId != null) 1 else 0)
        if (boxId != null) {
            parcel.writeInt(boxId!!)
        }
        parcel.writeString(balance)
        parcel.writeString(bizId)
        parcel.writeString(orderTime)
        parcel.writeString(payType)
    }

    class Creator : Parcelable.Creator<CheckOrderResultInfo> {
        override fun createFromParcel(`in`: Parcel): CheckOrderResultInfo {
            // Reads the marker first: 0 gives a null boxId, and anything else reads the next int,
            // so a written 1 then 7 gives boxId 7.
            return CheckOrderResultInfo(
                if (`in`.readInt() != 0) `in`.readInt() else null,
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckOrderResultInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckOrderResultInfo> = Creator()
    }
}
