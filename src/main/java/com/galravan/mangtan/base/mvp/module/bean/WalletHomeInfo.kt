/*
 * Carries a balance string, the anyMin and anyMax integers, and two lists that default to empty.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WalletHomeInfo(
    var anyMin: Int = 0,
    var anyMax: Int = 0,
    var balance: String = "",
    var tplList: List<WalletTplItem> = mutableListOf(),
    var typeList: List<PayInfoItem> = mutableListOf()
)
