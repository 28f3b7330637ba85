/*
 * Sends analytics events to the server through a lazily created ApiService, with results delivered
 * on the main thread. Plain events are reported until one report succeeds, and later calls skip
 * the request. Pay events go out on every call. Each path ends by calling the caller's callback
 * exactly once, whether the request was skipped, succeeded or failed.
 */
package com.galravan.mangtan.base.utils

import com.galravan.mangtan.base.mvp.module.bean.PayEventForm
import com.galravan.mangtan.base.mvp.module.bean.PayEventType
import com.galravan.mangtan.base.mvp.module.bean.SPConstants
import com.galravan.mangtan.base.mvp.module.bean.StatisticLoginForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.blankj.utilcode.util.SPUtils
import io.reactivex.rxjava3.functions.Consumer

object StatisticsReporter {
    private val apiService: ApiService by lazy {
        ApiFactory.getApiService(ApiService::class.java)
    }

    fun reportEvent(eventCode: String, callback: () -> Unit = {}) {
        // A non-empty stored value means an earlier report of this code succeeded. A failed report
        // stores nothing, so the next call retries.
        val hasLog = SPUtils.getInstance().getString(eventCode)
        if (hasLog.isNullOrEmpty()) {
            apiService.userAppLogEvent(StatisticLoginForm(eventCode))
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(
                    LogEventSuccessConsumer(eventCode, callback),
                    LogEventErrorConsumer(callback)
                )
        } else {
            callback()
        }
    }

    fun reportPayEvent(
        reqId: String = "",
        type: String = "",
        callback: () -> Unit = {}
    ) {
        // There is no deduplication here, unlike reportEvent. The type doubles as the event code
        // checked on success.
        apiService.userAppPayEvent(PayEventForm(reqId, type))
            .compose(RxUtils.ioToMainTransformer())
            .subscribe(
                PayEventSuccessConsumer(type, callback),
                PayEventErrorConsumer(callback)
            )
    }

    private class PayEventSuccessConsumer(
        private val eventCode: String,
        private val callback: () -> Unit
    ) : Consumer<BaseJsonResponse<VoidResult>> {
        override fun accept(t: BaseJsonResponse<VoidResult>) {
            if (t.isSuccess) {
                // Only a successful agree-rule pay event sets this flag. Other pay types store
                // nothing.
                if (eventCode == PayEventType.key_AgreeRule) {
                    SPUtils.getInstance().put(SPConstants.KEY_LAST_AGREEMENT_BUY_CHECKED_LOG_EVENT, true)
                }
            }

            // Runs even when the server reports failure, so the caller continues whatever the
            // outcome.
            callback()
        }
    }

    private class PayEventErrorConsumer(private val callback: () -> Unit) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            callback()
        }
    }

    private class LogEventSuccessConsumer(
        private val eventCode: String,
        private val callback: () -> Unit
    ) : Consumer<BaseJsonResponse<VoidResult>> {
        override fun accept(t: BaseJsonResponse<VoidResult>) {
            if (t.isSuccess) {
                // Stores the code under its own key, which is the marker that reportEvent checks
                // before sending again.
                SPUtils.getInstance().put(eventCode, eventCode)
            }

            callback()
        }
    }

    private class LogEventErrorConsumer(
        private val callback: () -> Unit
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            callback()
        }
    }
}
