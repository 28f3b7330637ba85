/*
 * Sets up the process on start: loads a native library, initializes Fresco, registers an AppConfig
 * with AppInitializer, styles default toasts and restores the saved user. The AppConfig carries
 * two server URLs from ApiUtil and ProcessLoginListener. The push, face and OpenInstall SDKs start
 * only when a stored privacy flag is true. ProcessLoginListener runs a one-tap phone login. It
 * gets the phone permission if it is missing, fetches a token through PhoneAuthManager and passes
 * a non-empty token to LoginPresenter. Memory-trim callbacks are passed on to Glide.
 */
package com.galravan.mangtan.app

import android.app.Application
import android.graphics.Color
import cn.jpush.android.api.JPushInterface
import com.aliyun.aliyunface.api.ZIMFacade
import com.galravan.mangtan.app.presenter.LoginPresenter
import com.galravan.mangtan.app.utils.PhoneAuthManager
import com.galravan.mangtan.base.mvp.module.bean.AppConfig
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.RetrofitConfig
import com.galravan.mangtan.base.mvp.module.network.ApiUtil
import com.galravan.mangtan.base.utils.AppInitializer
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.TipsDialogManager
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.SPUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.fm.openinstall.OpenInstall

class MyApp : Application() {


    private fun initConfig() {
        AppInitializer.init(this, buildAppConfig())
    }

    /**
     * 构建App配置
     *
     * @return App配置
     */
    private fun buildAppConfig(): AppConfig {
        // The logo serves as both the placeholder and the error image. The login listener is a
        // field-less singleton object, so the config holds no Activity through it.
        return AppConfig.Builder()
            .setContext(this)
            .setRetrofitConfig(buildRetrofitConfig())
            .setThemeColor(Color.WHITE)
            .setPlaceholderDrawable(R.mipmap.ic_logo)
            .setErrorDrawable(R.mipmap.ic_logo)
            .setOpenDebug(false)
            .setOnProcessLoginListener(ProcessLoginListener)
            .build()
    }

    object ProcessLoginListener : AppConfig.OnProcessLoginListener {
        override fun onProcessLogin() {
            // Without the permission, an explanation dialog is shown and the permission is
            // requested, and PermissionResultCallback carries the login on. With it, the token is
            // requested at once.
            if (!PermissionUtils.isGranted("PHONE")) {
                TipsDialogManager.show("设备权限使用说明\n 用于识别设备，进行信息推送和安全保障功能")
                PermissionUtils.permission("PHONE")
                    .callback(PermissionResultCallback).request()
            } else {
                PhoneAuthManager.requestLoginToken {
                    // A null or empty token ends the flow with nothing shown. Only a non-empty
                    // token produces a Mobile/Fast LoginForm.
                    if (!it.isNullOrEmpty()) {
                        LoginPresenter().login(
                            LoginForm(
                                loginType = "Mobile",
                                mobileVerify = "Fast",
                                token = it
                            )
                        )
                    }
                }
            }
            // Sent on every call, before the asynchronous permission or token result arrives.
            StatisticsReporter.reportEvent("ClickLogin")
        }

        object PermissionResultCallback : PermissionUtils.SingleCallback {
            override fun callback(
                granted: Boolean,
                grantedList: MutableList<String>,
                deniedList: MutableList<String>,
                otherList: MutableList<String>
            ) {
                // Closes the dialog opened in onProcessLogin, then requests the token without
                // reading granted, so the request runs after a denial as well.
                TipsDialogManager.dismiss()
                PhoneAuthManager.requestLoginToken {
                    if (!it.isNullOrEmpty()) {
                        LoginPresenter().login(
                            LoginForm(loginType = "Mobile", mobileVerify = "Fast", token = it)
                        )
                    }
                }
            }
        }
    }

    /**
     * 构建Retrofit配置
     *
     * @return Retrofit配置
     */
    private fun buildRetrofitConfig(): RetrofitConfig {
        //获取服务端名称连接地址
        val serverInfo = ApiUtil.getServerName()

        // The main server and the center server each get their own base URL.
        return RetrofitConfig.Builder()
            .setBaseUrl(serverInfo)
            .setBaseUrlCenter(ApiUtil.getServerCenterName())
            .build()
    }


    fun initThirdParty() {
        // OpenInstall starts only in the main process, while the push and face SDKs below start
        // without that check.
        if (ProcessUtils.isMainProcess()) {
            // OpenInstall init
            OpenInstall.init(this)
        }

        //极光推送配置
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)

        //阿里云人脸认证
        ZIMFacade.install(this)
    }


    override fun onCreate() {
        super.onCreate()

        // Loaded first, before Fresco and every other setup step.
        System.loadLibrary("msaoaidsec");
        Fresco.initialize(this)

        initConfig()

        val toastUtils = ToastUtils.getDefaultMaker()
        // The alpha 0x99 is 153 of 255, about 60% opaque black behind white text.
        toastUtils.setBgColor(Color.parseColor("#99000000"))
        toastUtils.setTextColor(Color.WHITE)

        //Step 1: 恢复本地保存的账户信息
        UserManager.restoreUser()

        // The flag defaults to false, so without a stored true none of the three SDKs start here.
        if (SPUtils.getInstance().getBoolean("KEY_SHOW_USER_PRIVACY_DIALOG", false)) {
            //Step 2: 初始化第三方包
            initThirdParty()
        }
    }


    /**
     * The system trim level is passed straight to Glide's caches.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        //注解：当手机运行内存不足的时候清除内存
        com.bumptech.glide.Glide.get(this).trimMemory(level)
    }
}
