/*
 * Describes one probability entry; both probability values are kept as strings, and level is an
 * integer.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class BlindOutProbabilityItem(
    var icon: String = "",
    var dtlIcon: String = "",
    var probability: String = "",
    var probabilityVal: String = "",
    var color: String = "",
    var level: Int = 0
)
