/*
 * Mutable event object that wraps one ReceiveAddress, which has no default value.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class SelectAddressEvent(var bean:ReceiveAddress)
