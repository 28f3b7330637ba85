/*
 * Holds the data for an invite screen and lets Android pass it between components as a Parcelable.
 * writeToParcel writes each field in declaration order. The nested Creator, exposed as the static
 * CREATOR field, reads the fields back in that same order to rebuild the object.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

data class InviteHomeInfo(
    var boxName: String = "",
    var goodsName: String = "",
    var goodsPics: List<String> = arrayListOf(),
    var inviteUsers: List<String> = arrayListOf(),
    var inviteCnt: Int = 0,
    var inviteCode: String = "",
    var luckyTimes: Int = 0,
    var shareBgPic: String = "",
    var shareQrcode: String = "",
    var showShareTips: String = "",
    var showSubmit: String = ""
) : Parcelable {

    /**
     * Each write must be matched by a read of the same type at the same position in
     * createFromParcel. Adding or reordering a field means changing both places, or later values
     * are read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boxName)
        parcel.writeString(goodsName)
        parcel.writeStringList(goodsPics)
        parcel.writeStringList(inviteUsers)
        parcel.writeInt(inviteCnt)
        parcel.writeString(inviteCode)
        parcel.writeInt(luckyTimes)
        parcel.writeString(shareBgPic)
        parcel.writeString(shareQrcode)
        parcel.writeString(showShareTips)
        parcel.writeString(showSubmit)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InviteHomeInfo> {
        override fun createFromParcel(parcel: Parcel): InviteHomeInfo {
            // The arguments follow the constructor's order, which is also the write order. The !!
            // calls throw if a string or list reads back as null.
            return InviteHomeInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<InviteHomeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InviteHomeInfo> = Creator()
    }
}
