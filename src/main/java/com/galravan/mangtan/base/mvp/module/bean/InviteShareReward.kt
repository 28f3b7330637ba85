/*
 * Holds share reward data; the rewarded flag is text, defaulting to "False".
 */
package com.galravan.mangtan.base.mvp.module.bean

data class InviteShareReward(
    var rewarded: String = "False",
    var discountAmount: String = "",
    var couponName: String = ""
)
