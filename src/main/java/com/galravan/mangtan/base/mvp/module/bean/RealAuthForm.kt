/*
 * Holds a real name, an ID card number and meta info for real-name authentication.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class RealAuthForm(
    var realName: String = "",
    var idCard: String = "",
    var metaInfo: String = ""
)
