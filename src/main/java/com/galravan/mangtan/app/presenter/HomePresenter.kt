package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.view.CertFindNewsView
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.CertResult
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.FindNewsForm
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.SPUtils

/**
 * Splash presenter (WelcomeActivity): launch report, splash ads, mall banners and the OAID
 * certificate. No request shows the loading HUD on the splash. The launch report and the banners
 * have no view callback, so their failures do not reach the view (which would cut the splash
 * short); the other two report errors to the view.
 */
class HomePresenter : BasePresenter<CertFindNewsView>() {

    /**
     * Reports the app launch to the server. Nothing is shown.
     */
    fun startApp() {
        val disposable = apiService.appStart(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>() {
                override fun onSuccess(result: VoidResult) {
                }
            })
        addDisposable(disposable)
    }

    /**
     * Asks for the splash ads, sending the version of the ads cached last time. The view caches
     * them when the version changed.
     */
    fun loadFindNews() {
        val lastVersion = SPUtils.getInstance().getString("KEY_LAST_AD_VERSION")
        val disposable = apiService.appFindNews(FindNewsForm(lastVersion))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<FindNewsInfo>(view, false) {
                override fun onSuccess(result: FindNewsInfo) {
                    view.showFindNews(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Loads the mall header ads into AppState.adList, which the mall category page shows.
     */
    fun loadGoodsBanners() {
        val disposable = apiService.goodsBanners(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<List<AdInfoBean>>() {
                override fun onSuccess(result: List<AdInfoBean>?) {
                    AppState.adList = result.orEmpty().toMutableList()
                }
            })
        addDisposable(disposable)
    }

    /**
     * Asks for the OAID SDK certificate when the device gave no OAID without one.
     */
    fun requestCert() {
        val disposable = apiService.getUserAppOaid(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<CertResult>(view, false) {
                override fun onSuccess(result: CertResult) {
                    view.showCertResult(result)
                }
            })
        addDisposable(disposable)
    }
}
