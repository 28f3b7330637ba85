/*
 * Groups three compile-time string constants naming login types, matching LoginForm's String
 * loginType.
 */
package com.galravan.mangtan.base.mvp.module.bean

object LoginType {
    /**
     * 手机号登录
     */
    const val TYPE_MOBILE = "Mobile"

    /**
     * 微信登录
     */
    const val TYPE_WECHAT = "Wechat"

    /**
     * 苹果登录
     */
    const val TYPE_APPLE = "Apple"
}
