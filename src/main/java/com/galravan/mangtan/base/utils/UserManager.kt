/*
 * Holds the signed-in user in memory and mirrors it to SPUtils under "key_last_user_info", stored
 * as its toString() text and read back by parsing that text with Gson. A user counts as logged in
 * when its sessionId is non-empty. saveUser updates memory, storage and the push alias together.
 * clearUserInfo resets all three plus the last publish content, and logout does that only after
 * the server answers.
 */
package com.galravan.mangtan.base.utils

import cn.jpush.android.api.JPushInterface
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.LastTopic
import com.galravan.mangtan.base.mvp.module.bean.SPConstants
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import io.reactivex.rxjava3.subscribers.DefaultSubscriber

object UserManager {
    /**
     * The JvmName keeps this property getter from clashing on the JVM with the getCurrentUser()
     * function below.
     */
    @get:JvmName("currentUserInfo")
    var currentUser = UserBasicInfo()
        private set

    private class LogoutObserver : DefaultSubscriber<BaseJsonResponse<VoidResult>>() {
        override fun onNext(response: BaseJsonResponse<VoidResult>) {
            clearUserInfo()
            // Errors are swallowed below, so a failed logout request leaves the user logged in.
            AppUtils.relaunchApp(false)
        }

        override fun onError(t: Throwable) {
        }

        override fun onComplete() {
        }
    }


    fun checkLogin(): Boolean {
        if (isLoggedIn()) return true
        // The caller gets false while the configured listener starts the login flow.
        triggerLoginProcess()
        return false
    }

    fun clearUserInfo() {
        SPUtils.getInstance().put("key_last_user_info", UserBasicInfo().toString())
        SPUtils.getInstance().put(SPConstants.KEY_LAST_PUBLISH_CONTENT, LastTopic().toString())
        currentUser = UserBasicInfo()
        JPushInterface.deleteAlias(Utils.getApp(), 1)
    }

    fun getCurrentUser() = currentUser

    fun restoreUser() {
        val lastUserInfo = Gson().fromJson(
            SPUtils.getInstance().getString("key_last_user_info", UserBasicInfo().toString()),
            UserBasicInfo::class.java
        )
        // saveUser ignores a null parse result, which leaves the in-memory user unchanged.
        saveUser(lastUserInfo)
        if (lastUserInfo != null && StringUtils.isEmpty(lastUserInfo.sessionId)
                .not()
        ) {
            updateJPushAlias()
        }
    }

    fun isLoggedIn(): Boolean {
        return StringUtils.isEmpty(currentUser.sessionId).not()
    }

    fun logout() {
        ApiFactory.getApiService(ApiService::class.java).getLogout(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribe(LogoutObserver())
    }

    fun saveUser(userInfo: UserBasicInfo?) {
        if (userInfo == null) return

        currentUser = userInfo
        SPUtils.getInstance().put("key_last_user_info", userInfo.toString())
        updateJPushAlias()
    }

    fun triggerLoginProcess() {
        AppInitializer.config.onProcessLoginListener.onProcessLogin()
    }

    private fun updateJPushAlias() {
        if (isLoggedIn()) {
            // Uses sequence number 1, the same one that clearUserInfo passes when deleting the
            // alias.
            JPushInterface.setAlias(Utils.getApp(), 1, currentUser.userId.toString())
        }
    }
}
