/*
 * Carries one mutable code string, which must be passed at construction.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WxLoginResultEvent(var code: String) {
}
