/*
 * Carries coins and beans as strings, both empty unless given.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class WealthInfo (
    var coins: String ="",
    var beans: String ="",
) {
}
