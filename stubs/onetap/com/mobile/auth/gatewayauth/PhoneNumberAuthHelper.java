// Stand-in for the Aliyun phone-number-auth one-tap login SDK's PhoneNumberAuthHelper (PNS "authsdk", vendor AAR;
// it asks the carrier's gateway for a token proving the SIM's number): this device has no carrier one-tap, so the
// environment check and every token request answer that one-tap is unavailable, later, on the main thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    /** Codes of the JSON answers ({"code", "msg", "token"}): a token, a usable environment, no one-tap here. */
    public static final String CODE_TOKEN_SUCCESS = "600000";
    public static final String CODE_ENV_AVAILABLE = "600024";
    public static final String CODE_UNAVAILABLE = "600008";

    /** Receives each answer as its JSON text. */
    public interface TokenResultListener {
        void onTokenSuccess(String ret);

        void onTokenFailed(String ret);
    }

    private final TokenResultListener listener;
    private boolean privacyChecked;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Whether the agreement box of the one-tap page starts ticked; there is no page here, so it is only kept. */
    public void setPrivacyState(boolean checked) {
        privacyChecked = checked;
    }

    /** Checks for carrier, SIM and mobile data: answers onTokenFailed with CODE_UNAVAILABLE. */
    public void checkEnvAvailable() {
        answerUnavailable();
    }

    /** Would show the one-tap page and, once the user confirms, give a token: answers onTokenFailed with CODE_UNAVAILABLE. */
    public void getLoginToken(Context context, int timeoutMs) {
        answerUnavailable();
    }

    private void answerUnavailable() {
        String ret;
        try {
            ret = new JSONObject()
                    .put("code", CODE_UNAVAILABLE)
                    .put("msg", "one-tap login is not available on this device")
                    .put("token", "")
                    .toString();
        } catch (JSONException e) {
            ret = "{\"code\":\"" + CODE_UNAVAILABLE + "\"}";
        }
        String answer = ret;
        new Handler(Looper.getMainLooper()).post(() -> listener.onTokenFailed(answer));
    }
}
