/*
 * Runs three independent requests, each with an EmptyForm body, and sends each result to its own
 * view method. Every chain goes through RxUtils.ioToMainTransformer, subscribes a BaseSubscriber
 * built with only the view, and registers it with addDisposable; no state is shared, so the calls
 * may be made in any order.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.SignView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.SignInfo
import com.galravan.mangtan.base.mvp.module.bean.SignResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class SignPresenter : BasePresenter<SignView>() {
    fun signIn() {
        apiService.doSignIn(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<SignResult>(view) {
                // The sign-in result goes straight to the view; this presenter does not reload the
                // sign info afterwards, so the caller must call loadSignInfo for fresh state.
                override fun onSuccess(data: SignResult) {
                    view.showSignResult(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadSignInfo() {
        apiService.getSignInfo(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<SignInfo>(view) {
                override fun onSuccess(data: SignInfo) {
                    view.showSignInfo(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun drawBlessing() {
        apiService.openBlessDraw(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<LuckyBagAwardVO>(view) {
                override fun onSuccess(data: LuckyBagAwardVO) {
                    view.showLuckyBagAward(data)
                }

            }).run {
                addDisposable(this)
            }
    }
}
