/*
 * Holds a request id and an event type string, both empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class PayEventForm(
        var reqId: String = "",
        var type: String = ""
)
