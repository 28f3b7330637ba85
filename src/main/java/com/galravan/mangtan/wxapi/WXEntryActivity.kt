/*
 * Receives WeChat SDK callbacks for login and sharing: each launching or reused intent is handed
 * to the WeChat API, which calls back onResp. A login result either posts the auth code on the
 * EventBus when a user is already logged in or starts a Wechat login through LoginPresenter. A
 * share result shows a toast and, unless the share way is Other, posts a success event. onResp
 * finishes the activity after any response type.
 */
package com.galravan.mangtan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.galravan.mangtan.app.presenter.LoginPresenter
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.WxLoginResultEvent
import com.galravan.mangtan.base.mvp.module.bean.WxShareSuccessEvent
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Exceptions from handleIntent on first launch are printed and swallowed, unlike the call
        // in onNewIntent.
        try {
            WeChatHelper.getApi().handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent)
        WeChatHelper.getApi().handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        LogUtils.e("微信onResp, errCode = ${resp.errCode} type = ${resp.type}")

        when (resp.type) {
            // A response that is not a SendAuth.Resp yields a null code, which the ERR_OK branch
            // then skips.
            ConstantsAPI.COMMAND_SENDAUTH -> handleWxLoginResult(resp.errCode, resp.errStr, (resp as? SendAuth.Resp)?.code)
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> handleWxShareResult(resp.errCode)
            else -> {
            }
        }

        // Reached for every response type, including ones the when ignores.
        finish()
    }

    private fun handleWxLoginResult(errCode: Int?, errStr: String?, code: String?) {
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                LogUtils.e("请求微信登录成功返回，code = $code")

                code?.let {
                    // A logged-in user gets the code as a WxLoginResultEvent for a subscriber to
                    // use, rather than a new login.
                    if (UserManager.isLoggedIn()) {
                        EventBus.getDefault().post(WxLoginResultEvent(it))
                    } else {
                        LoginPresenter().login(LoginForm(loginType = "Wechat", code = it))
                    }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> LogUtils.e("请求微信登录取消")
            else -> LogUtils.e("请求微信登录其他情况, errStr = $errStr")
        }
    }

    private fun handleWxShareResult(errCode: Int) {
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Shares whose shareWay is Other succeed silently: no toast and no
                // WxShareSuccessEvent.
                if (WeChatHelper.getCurrentShareObject().shareWay == "Other") {
                    return
                }
                ToastUtils.showShort("微信分享成功")
                EventBus.getDefault().post(WxShareSuccessEvent())
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.showShort("您取消了微信分享")
            else -> ToastUtils.showShort("微信分享失败")
        }
    }

}
