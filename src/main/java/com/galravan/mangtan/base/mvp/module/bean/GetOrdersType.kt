/*
 * Order type keys as string constants; each short abbreviated name holds a longer literal value.
 */
package com.galravan.mangtan.base.mvp.module.bean

object GetOrdersType{
        const val TYPE_All: String = "All"
        const val TYPE_WP: String = "WaitPay"
        const val TYPE_TS = "TransactionSuccess"
        const val TYPE_SW: String = "SendWait"
        const val TYPE_SD: String = "Sended"
}
