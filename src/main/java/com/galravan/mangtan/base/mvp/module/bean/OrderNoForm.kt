/*
 * Wraps a single order id string, empty by default.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class OrderNoForm(var bizId: String = ""/*订单id*/)
