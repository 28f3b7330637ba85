/*
 * Holds one award record in mutable fields; most default to empty strings, while awardId defaults
 * to null.
 */
package com.galravan.mangtan.base.mvp.module.bean

/**
 * nextTime and hasMore are strings whose default is the text "False", not Booleans.
 */
data class LuckyBagAwardVO(
    var awardPic: String = "",
    var awardName: String = "",
    var awardWorth: String = "",
    var awardLevelIcon: String = "",
    var levelIcon: String = "",
    var awardId: Long? = null,
    var awardTime: String = "",
    var dateStr: String = "",

    var beanNum: String = "",
    var nextTime: String = "False",
    var awardSymbol: String = "",
    var awardValue: String = "",
    var hasMore: String = "False"
)
