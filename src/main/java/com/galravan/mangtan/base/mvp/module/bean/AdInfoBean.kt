/*
 * Holds ad info that can be logged as JSON and passed through a Parcel. writeToParcel writes six
 * strings and then three ints, and CREATOR rebuilds the object by reading them in that exact
 * order.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.GsonUtils

/**
 * 广告信息
 *
 */
data class AdInfoBean(
    var adCode: String = "",// 广告编码
    var adTitle: String = "",// 广告标题
    var resType: String = "",  // 资源类型
    var resUrl: String = "", // 资源路径
    var touchType: String = "",// 点击类型
    var touchValue: String = "",// 点击取值
    var playSeconds: Int = 0,// 播放时长
    var width: Int = 0,// 资源宽度
    var height: Int = 0// 资源高度
) : Parcelable {

    /**
     * Gives a Gson JSON of every field instead of the data-class default.
     */
    override fun toString(): String = GsonUtils.toJson(this)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(adCode)
        writeString(adTitle)
        writeString(resType)
        writeString(resUrl)
        writeString(touchType)
        writeString(touchValue)
        writeInt(playSeconds)
        writeInt(width)
        writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdInfoBean> = object : Parcelable.Creator<AdInfoBean> {
            // The constructor call is positional: the six readString results fill adCode through
            // touchValue, then readInt fills playSeconds, width and height, so a new field needs
            // the same slot in both methods.
            override fun createFromParcel(source: Parcel) = AdInfoBean(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
            override fun newArray(size: Int) = arrayOfNulls<AdInfoBean?>(size)
        }
    }
}
