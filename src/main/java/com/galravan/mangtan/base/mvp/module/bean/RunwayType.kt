package com.galravan.mangtan.base.mvp.module.bean

/**
 * 中奖跑道类型
 */
object RunwayType {
    // 普通
    const val KEY_COMMON = "Common"
    // 高级
    const val KEY_SENIOR = "Senior"
}
