/*
 * Carries a login type, token and mobile, and only mobile may be null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class DeleteAuthForm(
    var loginType: String = "",
    var mobile: String? = null,
    var token: String = ""
)
