package com.galravan.mangtan.app.utils

import com.galravan.mangtan.app.ui.activity.PasswordLoginActivity
import com.galravan.mangtan.app.ui.activity.PhoneLoginActivity
import com.galravan.mangtan.app.ui.activity.ResetPasswordActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import org.json.JSONObject

/**
 * The login entry over the carrier one-tap SDK (PhoneNumberAuthHelper). Where one-tap works, a
 * token request shows the SDK's page and hands its token to the callback, for a "Fast" Mobile
 * login. Where it does not (no carrier gateway, SIM or mobile data; always on this device), the SMS
 * login screen PhoneLoginActivity opens instead, and the callback is not called.
 */
object PhoneAuthManager {
    private const val TOKEN_TIMEOUT_MS = 5000

    private var helper: PhoneNumberAuthHelper? = null

    /** What the environment check answered; null until it has. */
    private var oneTapAvailable: Boolean? = null

    /** A token request that waits for the environment check. */
    private var waitingForCheck = false

    private var tokenCallback: ((token: String?) -> Unit)? = null

    /** Whether the agreement box of the one-tap page starts ticked. */
    private var agreed = false

    /** Prepares the SDK and checks whether one-tap can run, ahead of the first login. */
    fun initHelper() {
        obtainHelper()
    }

    /**
     * Asks for a one-tap token; the callback gets it (null or empty when the user gives up or the
     * request fails). Without one-tap, opens the SMS login screen instead.
     */
    fun requestLoginToken(callback: (token: String?) -> Unit) {
        tokenCallback = callback
        val authHelper = obtainHelper()
        when (oneTapAvailable) {
            null -> waitingForCheck = true
            true -> {
                authHelper.setPrivacyState(agreed)
                authHelper.getLoginToken(Utils.getApp(), TOKEN_TIMEOUT_MS)
            }
            false -> openSmsLogin()
        }
    }

    /** Sets whether the agreement box starts ticked (cleared again after each login). */
    fun setAgreed(agreed: Boolean) {
        this.agreed = agreed
        helper?.setPrivacyState(agreed)
    }

    private fun obtainHelper(): PhoneNumberAuthHelper {
        helper?.let { return it }
        val created = PhoneNumberAuthHelper.getInstance(Utils.getApp(), TokenListener)
        helper = created
        created.setPrivacyState(agreed)
        created.checkEnvAvailable()
        return created
    }

    /** The SMS login screen, unless a login screen is already in front. */
    private fun openSmsLogin() {
        tokenCallback = null
        val top = ActivityUtils.getTopActivity()
        if (top is PhoneLoginActivity || top is PasswordLoginActivity || top is ResetPasswordActivity) return
        ActivityUtils.startActivity(PhoneLoginActivity::class.java)
    }

    private fun codeOf(ret: String?): String {
        return try {
            JSONObject(ret ?: "").optString("code")
        } catch (e: Exception) {
            ""
        }
    }

    private object TokenListener : PhoneNumberAuthHelper.TokenResultListener {
        override fun onTokenSuccess(ret: String) {
            val json = try {
                JSONObject(ret)
            } catch (e: Exception) {
                JSONObject()
            }
            when (json.optString("code")) {
                PhoneNumberAuthHelper.CODE_ENV_AVAILABLE -> {
                    oneTapAvailable = true
                    if (waitingForCheck) {
                        waitingForCheck = false
                        tokenCallback?.let { requestLoginToken(it) }
                    }
                }
                PhoneNumberAuthHelper.CODE_TOKEN_SUCCESS -> {
                    val callback = tokenCallback
                    tokenCallback = null
                    callback?.invoke(json.optString("token"))
                }
            }
        }

        override fun onTokenFailed(ret: String) {
            LogUtils.i("一键登录不可用：$ret")
            if (codeOf(ret) == PhoneNumberAuthHelper.CODE_UNAVAILABLE) {
                oneTapAvailable = false
                // A request waiting for the check, or one already made, goes to the SMS screen.
                if (waitingForCheck || tokenCallback != null) {
                    waitingForCheck = false
                    openSmsLogin()
                }
                return
            }
            // Any other failure (the user closed the page, a timeout): no token.
            val callback = tokenCallback
            tokenCallback = null
            callback?.invoke(null)
        }
    }
}
