package com.galravan.mangtan.base.mvp.module.bean

/**
 * 说说操作类型
 */
object SayOptType {
    // 添加
    const val TYPE_ADD = "Add"
    // 删除
    const val TYPE_DELETE = "Delete"
}
