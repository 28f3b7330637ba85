/*
 * Holds one delivery address as ten string fields and lets Android carry it between components
 * inside a Parcel. writeToParcel writes the fields in constructor order, and the nested Creator
 * reads them back in that same order. The two lists must therefore change together.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

data class ReceiveAddress(
        var addressId: String = "",
        var userId: String = "",
        var receiver: String = "",
        var mobile: String = "",
        var province: String = "",
        var city: String = "",
        var district: String = "",
        var address: String = "",
        var isDefault: String = "False",
        var createTime: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiveAddress> = Creator()
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressId)
        parcel.writeString(userId)
        parcel.writeString(receiver)
        parcel.writeString(mobile)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeString(address)
        parcel.writeString(isDefault)
        parcel.writeString(createTime)
    }

    class Creator : Parcelable.Creator<ReceiveAddress> {
        override fun createFromParcel(parcel: Parcel): ReceiveAddress {
            // The reads are positional, and each !! throws if that slot reads back as null.
            return ReceiveAddress(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ReceiveAddress?> {
            return arrayOfNulls(size)
        }
    }
}
