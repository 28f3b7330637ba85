/*
 * Receives WeChat Pay results: intents from both launch and reuse go to the WeChat API, whose
 * onResp maps a pay response's error code to a PayResult and posts it on the EventBus tagged
 * Wxpay. Responses of other types are ignored and leave the activity open.
 */
package com.galravan.mangtan.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {


    /**
     * Shared by onCreate and onNewIntent so both paths deliver responses to onResp.
     */
    private fun dispatchIntent(intent: Intent) {
        WeChatHelper.getApi().handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dispatchIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        dispatchIntent(intent)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.d("onPayFinish,errCode=" + resp.errCode)
            // Only success and user cancel are told apart; any other error code becomes PAY_FAIL.
            val payResult = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PayResult.PAY_SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayResult.PAY_CANCEL
                else -> PayResult.PAY_FAIL
            }
            EventBus.getDefault().post(PayResultEvent(payResult, "Wxpay"))
            // finish is reached only for pay responses.
            finish()
        }
    }

}
