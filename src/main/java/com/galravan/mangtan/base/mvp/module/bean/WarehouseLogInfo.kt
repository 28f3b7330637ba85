/*
 * Holds one log entry in mutable fields; every field has a default, and isAdd is text.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WarehouseLogInfo(var amount: String = "",
                            var isAdd: String = "False",
                            var logId: Long = 0,
                            var timeStr: String = "",
                            var title: String = "") {
}
