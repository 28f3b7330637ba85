/*
 * Runs the splash screen: it asks for privacy consent if none is stored, gets the device OAID,
 * starts app setup through the presenter, then shows a cached splash ad with a skip countdown
 * before opening the main tab. The OAID is first fetched without a certificate. An empty result
 * makes the presenter request one, and showCertResult retries with it; both paths end in
 * initAfterOaid. Ads come from the list cached by showFindNews. The screen is left via the timer,
 * the skip button or an ad tap, and adClicked stops the timer from navigating after a tap.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.dialog.UserPrivacyDialog
import com.galravan.mangtan.app.presenter.HomePresenter
import com.galravan.mangtan.app.view.CertFindNewsView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.app.utils.PhoneAuthManager
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.CertResult
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ChannelManager
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.OaidRequester
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.AppInstallListener
import com.fm.openinstall.model.AppData
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import kotlin.random.Random

/**
 * 欢迎页
 *
 */
class WelcomeActivity : BaseActivity<HomePresenter>(), CertFindNewsView {

    /**
     * Lazy, so the stored consent flag is read on first use in initAfterOaid rather than at
     * activity start; it decides whether install data is fetched.
     */
    private val privacyDialogShown by lazy {
        SPUtils.getInstance().getBoolean("KEY_SHOW_USER_PRIVACY_DIALOG", false)
    }

    private var countDownTimer: SplashCountDownTimer? = null

    // 点击广告后置为true，倒计时结束时不再跳转
    private var adClicked = false

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData(savedInstanceState: Bundle?) {
        mActionBarHost.setStatusBarVisibility(false)
        mActionBarHost.setTitleBarVisibility(false)

        // Reads the preference directly rather than the lazy value; without stored consent, OAID
        // work waits until the privacy dialog's listener runs.
        if (!SPUtils.getInstance().getBoolean("KEY_SHOW_USER_PRIVACY_DIALOG", false)) {
            showPrivacyDialog {
                requestOaid()
            }
        } else {
            requestOaid()
        }
    }

    override fun initListeners() {
        super.initListeners()

        // 点击跳过
        findViewById<TextView>(R.id.tv_countdown).setOnThrottledClick {
            ActivityNavigator.openMainTab()
            finish()
        }
    }

    override fun initPresenter() {
        mPresenter = HomePresenter()
    }

    override fun showCertResult(result: CertResult) {
        // 获取OAID
        val oaidRequester = OaidRequester {

            initAfterOaid(it)

        }
        oaidRequester.fetch(mContext, result.certString)
    }

    override fun showFindNews(findNews: FindNewsInfo) {
        // A new ad version replaces the cached ad list that loadSplashAd reads back; an unchanged
        // version leaves the cache as is.
        if (findNews.startAdsVersion != SPUtils.getInstance().getString("KEY_LAST_AD_VERSION")) {
            SPUtils.getInstance().put("KEY_LAST_AD_VERSION", findNews.startAdsVersion, true)
            SPUtils.getInstance().put("KEY_LAST_START_ADS", findNews.startAds.toString(), true)
        }
    }

    override fun showError(e: Exception) {
        super.showError(e)
        // On any presenter error the splash still moves on, after a one-second countdown.
        startCountdown(1000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from opening the main tab after the activity is gone.
        countDownTimer?.cancel()
    }

    /*--------------------------------------方法---------------------------------------------*/

    private fun loadSplashAd() {
        // The cached text is parsed as an AdInfoBean list; with no cache, the default
        // FindNewsInfo's ad list text is parsed instead.
        val list: MutableList<AdInfoBean> = GsonUtils.fromJson(
            SPUtils.getInstance().getString("KEY_LAST_START_ADS", FindNewsInfo().startAds.toString()),
            object : TypeToken<MutableList<AdInfoBean>>() {}.type
        )
        if (list.size > 0) {
            // Picks one ad uniformly at random; with three ads the index is 0, 1 or 2.
            val adInfoBean = list[Random.nextInt(list.size)]

            ImageLoaderManager.loadWithPlaceholder(
                mContext,
                adInfoBean.resUrl,
                findViewById(R.id.iv_ads),
                R.color.color_placeholder
            )

            // 开始计时器
            startCountdown(adInfoBean.playSeconds * 1000L)

            findViewById<TextView>(R.id.tv_countdown).makeVisible()

            // An ad tap sets adClicked first so the still-running timer will not open the main tab
            // again, then opens the main tab and hands the ad to AdTouchHandler.
            findViewById<ImageView>(R.id.iv_ads).setOnThrottledClick {
                adClicked = true
                ActivityNavigator.openMainTab()
                AdTouchHandler.handleAdTouch(adInfoBean.touchType, adInfoBean)
                finish()
            }
        } else {
            startCountdown(1000L)
        }
    }

    private fun startCountdown(millis: Long) {
        // Any earlier timer is cancelled so only one countdown can finish, for example when
        // showError starts one while the ad countdown runs.
        countDownTimer?.cancel()
        // Remaining time is rounded to whole seconds for the skip label: 3980 ms left shows as 4s.
        countDownTimer = SplashCountDownTimer(millis) { millisUntilFinished ->
            val secondsLeft = Math.round(millisUntilFinished / 1000f).toInt()
            findViewById<TextView>(R.id.tv_countdown).text =
                "跳过 ${secondsLeft}s"
        }
        countDownTimer?.start()
    }

    private fun initAfterOaid(oaid: String) {
        SPUtils.getInstance().put("KEY_PHONE_OAID", oaid, true)

        mPresenter.startApp()
        mPresenter.loadFindNews()
        mPresenter.loadGoodsBanners()

        if (!UserManager.isLoggedIn()) {
            PhoneAuthManager.initHelper()
        }

        if (privacyDialogShown) {
            fetchInstallData()
        }

        // Loading the ad touches views, so it is posted to the main thread.
        RxUtils.runOnMainThread {
            loadSplashAd()
        }
    }

    private fun fetchInstallData() {
        // 拉取安装数据
        OpenInstall.getInstall(OpenInstallAdapter())
    }

    private fun showPrivacyDialog(listener: () -> Unit) {
        val builder = XPopup.Builder(mContext)
        builder.dismissOnBackPressed(false)
        val popup = UserPrivacyDialog(mContext, listener)
        builder.asCustom(popup)
        popup.show()
    }

    // 获取OAID，为空时先请求证书
    private fun requestOaid() {
        // Fetches without a certificate; an empty OAID means a certificate is needed, which
        // arrives through showCertResult.
        OaidRequester {
            if (it.isEmpty()) {
                mPresenter.requestCert()
            } else {
                initAfterOaid(it)
            }
        }.fetch(mContext, null)
    }

    inner class SplashCountDownTimer(millis: Long, private val listener: (millisUntilFinished: Long) -> Unit) :
        CountDownTimer(millis, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            listener(millisUntilFinished)
        }

        override fun onFinish() {
            // If the ad was tapped, the tap handler has already navigated and finished.
            if (!adClicked) {
                ActivityNavigator.openMainTab()
                finish()
            }
        }
    }

    class OpenInstallAdapter : AppInstallAdapter() {
        override fun onInstall(appData: AppData) {
            // This callback triggers a second getInstall with the listener object that reads the
            // channel data.
            OpenInstall.getInstall(OpenInstallListener)
        }

        private object OpenInstallListener : AppInstallListener {
            override fun onInstallFinish(appData: AppData?, error: com.fm.openinstall.model.Error?) {
                if (error == null) {
                    // Missing or empty install data leaves the channel code untouched.
                    if (appData == null || appData.isEmpty) return

                    val channelWx = appData.channel
                    var channelCode = ""
                    val bindData = appData.data
                    // The OpenInstall channel is set first; a non-empty "code" in the JSON bind
                    // data then overrides it, so {"code":"a1"} makes a1 the channel code.
                    ChannelManager.setChannelCode(channelWx)

                    if (bindData.isNotBlank()) {
                        val bindParams = GsonUtils.fromJson<Map<String, String>>(bindData,
                            object : TypeToken<Map<String, String>>() {}.type
                        )
                        channelCode = bindParams?.get("code") ?: ""
                    }

                    if (channelCode.isNotEmpty()) {
                        ChannelManager.setChannelCode(channelCode)
                    }

                    LogUtils.e("channelCode=$channelWx")
                    LogUtils.e("bindData=$bindData")
                } else {
                    Log.i("OpenInstallManager", "errorMsg : $error")
                }
            }
        }
    }

}
