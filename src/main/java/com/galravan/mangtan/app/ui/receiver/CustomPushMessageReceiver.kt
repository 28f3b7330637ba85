/*
 * Receives JPush callbacks and turns a tap on a system notification or an in-app message into
 * in-app navigation. Both click callbacks log the notification extras and pass them to
 * processMessage. processMessage parses the extras into an AdInfoBean and hands its touchType and
 * the bean to AdTouchHandler. Custom messages only reach the base class.
 */
package com.galravan.mangtan.app.ui.receiver

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils

class CustomPushMessageReceiver : JPushMessageReceiver() {

    /**
     * Any exception from parsing or from the handler is caught and printed, so a malformed payload
     * ends here and does not escape the receiver.
     */
    private fun processMessage(extras: String) {
        // 解析约定的 JSON 格式
        try {
            val adInfoBean = GsonUtils.fromJson(extras, AdInfoBean::class.java)
            // 处理跳转逻辑
            AdTouchHandler.handleAdTouch(adInfoBean.touchType, adInfoBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Custom pass-through messages get no app-side handling beyond the base class.
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

    // 用户点击系统通知消息时回调
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        super.onNotifyMessageOpened(context, message)
        LogUtils.e(message.notificationExtras)
        val extras = message.notificationExtras
        processMessage(extras)

    }
    /**
     * In-app message clicks take the same path as system notification clicks.
     */
    override fun onInAppMessageClick(context: Context?, message: NotificationMessage) {
        super.onInAppMessageClick(context, message)
         LogUtils.e(message.notificationExtras)
        val extras = message.notificationExtras
        processMessage(extras)
    }
}
