/*
 * Holds a login type, mobile and list of AcctDeleteRuleVO rules, and moves them through a Parcel
 * by hand: writeToParcel writes the fields in a fixed order, and Creator must read them back in
 * exactly that order.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcel
import android.os.Parcelable

data class DeleteCheckResult(
    var loginType: String = "",
    var mobile: String = "",
    var ruleVOS: MutableList<AcctDeleteRuleVO> = ArrayList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginType)
        parcel.writeString(mobile)
        // The size is written before the entries so createFromParcel knows how many rules to read.
        parcel.writeInt(ruleVOS.size)
        ruleVOS.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<DeleteCheckResult> {
        override fun createFromParcel(parcel: Parcel): DeleteCheckResult {
            val loginType = parcel.readString()!!
            val mobile = parcel.readString()!!
            val size = parcel.readInt()
            val list = ArrayList<AcctDeleteRuleVO>(size)
            repeat(size) {
                // Each rule is rebuilt with AcctDeleteRuleVO.CREATOR, which mirrors the per-entry
                // writeToParcel call above.
                list.add(AcctDeleteRuleVO.CREATOR.createFromParcel(parcel))
            }
            return DeleteCheckResult(loginType, mobile, list)
        }

        override fun newArray(size: Int): Array<DeleteCheckResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteCheckResult> = Creator()
    }
}
