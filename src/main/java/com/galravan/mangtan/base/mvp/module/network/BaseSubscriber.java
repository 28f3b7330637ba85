/*
 * Turns each API call's BaseResponse into feedback on the view. onStart shows loading when a view
 * is given and showDialog is set. onNext passes a successful module to the subclass's onSuccess
 * and anything else to dealFailure, which either handles an expired session or wraps the code and
 * message in an ApiException for onFailure. Transport errors reach onError as HError values, and
 * both onError and onComplete hide loading and dispose.
 */
package com.galravan.mangtan.base.mvp.module.network;

import android.app.Activity;

import com.galravan.mangtan.base.mvp.module.response.ApiException;
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse;
import com.galravan.mangtan.base.mvp.module.response.BaseResponse;
import com.galravan.mangtan.base.mvp.module.response.HError;
import com.galravan.mangtan.base.mvp.view.BaseView;
import com.galravan.mangtan.base.utils.AppInitializer;
import com.galravan.mangtan.base.utils.UserManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.net.SocketTimeoutException;

public abstract class BaseSubscriber<T> extends DisposableSubscriber<BaseResponse<T>> {

    private BaseView mView;
    private boolean showDialog = true;

    public BaseSubscriber() {
    }

    public BaseSubscriber(BaseView view) {
        this(view, true);
    }

    public BaseSubscriber(BaseView view, boolean showDialog) {
        this.mView = view;
        this.showDialog = showDialog;

    }

    /***
     * 会话已过期，session丢失了，
     */
    private void onSessionExpired() {
        // A logged-in user's data is cleared and the whole app is relaunched; otherwise the data
        // is cleared, the login flow is started and the top activity is closed.
        if (UserManager.INSTANCE.isLoggedIn()) {
            UserManager.INSTANCE.clearUserInfo();
            AppUtils.relaunchApp(false);
        }else {
            UserManager.INSTANCE.clearUserInfo();
            UserManager.INSTANCE.triggerLoginProcess();

            Activity topActivity = ActivityUtils.getTopActivity();
            // The main screen is matched by its fully qualified class name as a string, so moving
            // or renaming that class means it is no longer exempt from finish().
            if (!topActivity.getClass().getName().equals("com.galravan.mangtan.app.ui.activity.MainActivity")) {
                topActivity.finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mView != null && showDialog) {
            mView.showLoading();
        }
    }

    @Override
    public void onNext(BaseResponse<T> data) {
        // Loading is not hidden here, even on success; that waits for onComplete or onError.
        if (data.isSuccess()) {
            onSuccess(data.getModule());
        } else {
            dealFailure(data);
        }
    }

    /***
     * 处理请求完成后的失败的逻辑
     */
    protected void dealFailure(BaseResponse<T> data) {
        // With SESSION_PAST at 500, a response carrying error code 500 goes only to
        // onSessionExpired and never reaches onFailure.
        if (BaseJsonResponse.SESSION_PAST == data.getErrorCode()) {
            onSessionExpired();
            return;
        }
        ApiException ex = new ApiException();
        ex.errorCode = data.getErrorCode();
        ex.errorMsg = data.getErrorMessage();
        onFailure(ex);
    }

    protected abstract void onSuccess(T data);

    protected void onFailure(Exception ex) {
        if (mView != null) {
            mView.showError(ex);
        }
    }

    /***
     * try obtain the detail of not-available network
     */
    protected String getErrorMsg(Throwable e) {
        // Only SocketTimeoutException gets the timeout text; every other throwable, such as an
        // unknown host, gets the connection-failed text.
        if (e instanceof SocketTimeoutException) {
            return HError.MSG_CONNECT_TIME_OUT;

        }
        return HError.MSG_CONNECT_FAILED;


    }

    @Override
    public void onError(Throwable e) {

        if(e instanceof SocketTimeoutException) {

            onFailure(new HError(HError.SO_TIME_OUT, getErrorMsg(e)));
        } else {
            onFailure(new HError(HError.CONNECT_ERROR, getErrorMsg(e)));
        }


        if (mView != null && showDialog) {
            mView.hideLoading();
        }

        if (AppInitializer.config.isOpenDebug()) {
            e.printStackTrace();
        }

        dispose();
    }

    @Override
    public void onComplete() {
        if (mView != null && showDialog) {
            mView.hideLoading();
        }

        mView = null;
        dispose();
    }

}
