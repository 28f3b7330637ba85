/*
 * Holds four counts, items and orders by stage, each defaulting to zero.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class OrderNumInfo(
        // 我的宝贝数量
        var wpNum: Int = 0,
        // Q:订单数量,生产中
        var swNum :Int = 0,
        // Q:订单数量,待生产
        var sdNum :Int = 0,
        // Q:订单数量,已发货
        var tsNum :Int = 0
)
