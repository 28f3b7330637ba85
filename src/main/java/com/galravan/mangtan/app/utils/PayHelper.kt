/*
 * Runs an Alipay payment off the main thread and turns its outcome into EventBus events. pay()
 * starts a new thread that calls PayTask.payV2 with the order string. It wraps the returned map in
 * a Message tagged PAY_FLAG and sends it to a Handler on the main looper. The handler maps the
 * status to a PayResultEvent, and for AUTH_FLAG messages posts an AliAuthCodeEvent when
 * authorization succeeded. Callers learn results only by subscribing to these events.
 */
package com.galravan.mangtan.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.galravan.mangtan.base.mvp.module.bean.AliAuthCodeEvent
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.galravan.mangtan.base.mvp.module.bean.alipay.AliAuthResult
import com.galravan.mangtan.base.mvp.module.bean.alipay.AliPayResult
import com.blankj.utilcode.util.LogUtils
import org.greenrobot.eventbus.EventBus

object PayHelper {
    /**
     * Message.what tags that tell the handler which result type obj carries.
     */
    private val PAY_FLAG = 1
    private val AUTH_FLAG = 2

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            LogUtils.i("handleMessage = ${msg}")
            if (msg.what == PAY_FLAG) {
                // If obj is not a Map, handling ends here and no PayResultEvent is posted for that
                // payment.
                @Suppress("UNCHECKED_CAST")
                val map = msg.obj as? Map<String, String> ?: return // 避免类型转换异常
                val payResult = AliPayResult(map)
                val resultStatus = payResult.resultStatus
                LogUtils.i("DXC  payResult = $payResult")

                // Any status other than the three listed, e.g. "4000", is reported as PAY_FAIL;
                // every event is tagged "Alipay".
                when (resultStatus) {
                    "9000" -> { // 支付成功
                        EventBus.getDefault()
                            .post(PayResultEvent(PayResult.PAY_SUCCESS, "Alipay"))
                    }

                    "6001" -> { // 支付取消
                        EventBus.getDefault()
                            .post(PayResultEvent(PayResult.PAY_CANCEL, "Alipay"))
                    }

                    "5000" -> { // 支付重复
                        EventBus.getDefault()
                            .post(PayResultEvent(PayResult.PAY_REPETITION, "Alipay"))
                    }

                    else -> { // 支付失败
                        EventBus.getDefault()
                            .post(PayResultEvent(PayResult.PAY_FAIL, "Alipay"))
                    }
                }
            } else if (msg.what == AUTH_FLAG) {
                val authResult = AliAuthResult(msg.obj as Map<String?, String?>, true)
                // Both checks must match; a failed authorization or a missing status or result
                // code posts no event at all.
                val resultStatus: String = authResult.resultStatus
                LogUtils.i("DXC  authResult = $authResult")

                // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                        authResult.resultCode,
                        "200"
                    )
                ) {
                    EventBus.getDefault().post(
                        AliAuthCodeEvent(
                            authResult.authCode
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns at once; the outcome arrives later as a PayResultEvent, and orderInfo is passed to
     * payV2 unchanged.
     */
    fun pay(activity: Activity, orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why it runs on a worker thread;
            // true asks the SDK to show its loading indicator.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.obj = result
            msg.what = PAY_FLAG
            // Hands the result map to the main-thread handler above for mapping to an event.
            mHandler.sendMessage(msg)
        }

        // 在子线程中发起支付
        val payThread = Thread(payRunnable)
        // Each call to pay() starts its own new thread.
        payThread.start()
    }
}
