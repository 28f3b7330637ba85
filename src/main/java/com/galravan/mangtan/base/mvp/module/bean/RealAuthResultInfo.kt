/*
 * Real-name check result; @Parcelize generates the Parcelable code, so it can be passed through
 * Bundles.
 */
package com.galravan.mangtan.base.mvp.module.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RealAuthResultInfo(
    var certifyId: String = "",
    var isSuccess: Boolean = false,
    var messageTip: String = ""
) : Parcelable
