package com.galravan.mangtan.base.mvp.module.bean

/**
 * Values are case-sensitive strings and must match exactly, for example "Add", not "ADD".
 */
object AddressOptType {
    /**
     * 新增Add   删除 Delete   更新 Update
     */
    const val TYPE_ADD = "Add"
    const val TYPE_DELETE = "Delete"
    const val TYPE_UPDATE = "Update"
}
