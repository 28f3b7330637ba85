/*
 * Exposes methods that JavaScript in a web page can call through @JavascriptInterface. Two getters
 * hand the page the current user's id and session id from UserManager. perFormAppAction parses a
 * JSON string into ActionBean and dispatches on its action field to start login or show a
 * notification tip.
 */
package com.galravan.mangtan.app.mvp.module.bean

import android.webkit.JavascriptInterface
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils

/**
 * js交互对象
 *
 * 页面可直接通过该类进行接口的访问
 */
class JsInterfaceBean {
    /**
     * 获取JS交互所需的当前用户Userid
     *
     * @return 用户id
     */
    @JavascriptInterface
    fun getUserId(): String? {
        // The id goes through toString, so the page receives it as text.
        return UserManager.currentUser.userId.toString()
    }

    /**
     * 获取JS交互所需的当前用户sessionId
     *
     * @return 登录token
     */
    @JavascriptInterface
    fun getSessionId(): String? {
        return UserManager.currentUser.sessionId
    }

    /**
     * 供页面执行具体操作
     *
     * - 弹出登录
     * - 弹出消息通知提示
     *
     * @param actionParam 动作对应JSON字符串
     */
    @JavascriptInterface
    fun perFormAppAction(actionParam: String?) {
        LogUtils.e("调用外部操作成功+++++action:$actionParam ")
        try {
            // For example, {"action":"gotoLogin"} yields action "gotoLogin"; param is parsed but
            // this dispatch never reads it.
            val action = GsonUtils.fromJson<ActionBean>(actionParam, ActionBean::class.java)
            if (action.action != null) {
                // Only these two strings are matched; any other action is silently ignored.
                when (action.action) {
                    "gotoLogin" -> UserManager.triggerLoginProcess()
                    "popUpNotification" -> AdTouchHandler.showNotificationTip()
                }
            }
        } catch (e: Exception) {
            // Parse or handler exceptions are printed and swallowed, so the JavaScript call
            // returns normally.
            e.printStackTrace()
        }

    }
}
