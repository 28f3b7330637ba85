/*
 * Carries the user's blind box account figures in a form that an Android Parcel can pass between
 * components. writeToParcel and CREATOR.createFromParcel must keep one field order, because a
 * Parcel stores values without names.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

data class BlindBoxStat(
    var beans: String = "", //我现有的豆豆数
    var blindBoxNum: String = "", //我现有的盲盒数
    var coins: String = "", //我现有的蓝钻数
    var goodsNum: String = "", //我现有的藏品数
    var couponTtl: Long = 0L, //红包最近过期时间戳
    var couponNum: Int = 0, //红包数量
    var serviceUrl: String = "", //客服地址
    var greenHandBoxVO: GreenHandBoxVO = GreenHandBoxVO()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BlindBoxStat> {
        override fun createFromParcel(parcel: Parcel): BlindBoxStat {
            // Reads fields in exactly the order writeToParcel writes them, and each !! turns a
            // null read into a NullPointerException.
            return BlindBoxStat(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable(GreenHandBoxVO::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<BlindBoxStat?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(beans)
        parcel.writeString(blindBoxNum)
        parcel.writeString(coins)
        parcel.writeString(goodsNum)
        // couponTtl is written as a long and couponNum as an int, so they must be read with
        // readLong and then readInt.
        parcel.writeLong(couponTtl)
        parcel.writeInt(couponNum)
        parcel.writeString(serviceUrl)
        // The nested object is written last with flags 0, so it is read last using
        // GreenHandBoxVO's class loader.
        parcel.writeParcelable(greenHandBoxVO, 0)
    }
}
