/*
 * Groups three string constants that name modes of mobile verification.
 */
package com.galravan.mangtan.base.mvp.module.bean

object MobileVerify {
    const val MOBILE_VERIFY_FAST = "Fast"
    const val MOBILE_VERIFY_PASSWORD = "Password"
    const val MOBILE_VERIFY_CODE = "Code"
}
