/*
 * Holds mutable login form values; every field defaults to an empty string rather than null.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class LoginForm (
    var loginType: String = "",
    var mobile: String = "",
    var mobileVerify: String = "",
    var password: String = "",
    var code: String = "",
    var wxCode: String = "",
    var token: String= ""            //登录token
)
