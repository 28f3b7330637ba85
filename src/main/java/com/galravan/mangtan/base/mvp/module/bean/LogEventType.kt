/*
 * Collects string keys for logged events. Each constant is named with a key_ prefix, and its value
 * is the text after that prefix, so callers pass a fixed name instead of a literal.
 */
package com.galravan.mangtan.base.mvp.module.bean

object LogEventType {
    const val key_SendSms = "SendSms"
    const val key_LoginSuccess = "LoginSuccess"
    const val key_LoginFailure = "LoginFailure"
    const val key_ShowHome = "ShowHome"
    const val key_LoginShowHome = "LoginShowHome"
    const val key_ShowNewBlindbox = "ShowNewBlindbox"
    const val key_CloseNewBlindbox = "CloseNewBlindbox"
    const val key_ShowNewBlindboxDtl = "ShowNewBlindboxDtl"
    const val key_CloseNewBlindboxDtl = "CloseNewBlindboxDtl"
    const val key_AgreeTerms = "AgreeTerms"
    const val key_DisagreeTerms = "DisagreeTerms"
    const val key_ClickCheckTerms = "ClickCheckTerms"
    const val key_ClickLoginCancel = "ClickLoginCancel"
    const val key_ClickLogin = "ClickLogin"
    /**
     * The keys from here down tell apart which login method was clicked: fast, password, mobile,
     * Weixin or Apple.
     */
    const val key_ClickFastLogin = "ClickFastLogin"
    const val key_ClickPwdLogin = "ClickPwdLogin"
    const val key_ClickMobileLogin = "ClickMobileLogin"
    const val key_ClickWeixinLogin = "ClickWeixinLogin"
    const val key_ClickAppleLogin = "ClickAppleLogin"
}
