/*
 * Holds one account-deletion rule as a Parcelable. writeToParcel writes the three strings in
 * order, and CREATOR reads them back in that same order.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 账户注销规则
 */
data class AcctDeleteRuleVO(
    var title: String = "", // 标题
    var desc: String = "", // 描述
    var isMatch: String = "False" //  是否已经符合 注销要求
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(desc)
        writeString(isMatch)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AcctDeleteRuleVO> = object : Parcelable.Creator<AcctDeleteRuleVO> {
            // Reads must follow the write order, or fields silently swap values. The !! holds
            // because writeToParcel writes only non-null strings.
            override fun createFromParcel(source: Parcel) = AcctDeleteRuleVO(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<AcctDeleteRuleVO?>(size)
        }
    }
}
