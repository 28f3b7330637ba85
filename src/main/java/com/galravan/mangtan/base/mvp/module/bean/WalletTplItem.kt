/*
 * Pairs a money string and a tplId with a checked flag that defaults to false.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WalletTplItem(
    var money:String="",
    var tplId:Int = 0,
    var checked:Boolean = false
)
