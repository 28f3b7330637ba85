/*
 * Holds app-wide constants: web page addresses for agreements, rules and help, the WeChat
 * open-platform app id, and the heartbeat and marquee refresh intervals as Long values.
 */
package com.galravan.mangtan.base.mvp.module.bean

object APPConstant {
    const val UserAgreement : String = " https://www.app.example/terms.html"
    const val PrivacyAgreement : String = "https://www.app.example/privacy.html"
    const val DELETE_RULE_URL : String = "https://www.app.example/deleteRule.html"
    const val BOX_RULE_URL : String = "https://www.app.example/boxRule.html"
    const val FAQ_URL : String="https://www.app.example/help.html"
    //微信的开放平台申请的AppID
    const val WX_APP_ID : String="YOUR_WX_APP_ID"

    //APP 心跳 刷新间隔
    const val APP_ALIVE_INTERVAL_REFRESH = 60L
    //APP 跑马灯动画 刷新间隔
    const val RUNWAY_INTERVAL_REFRESH = 30L

}
