/*
 * Sends one of three box requests, each wrapping the box id in a BoxIdForm, and routes every reply
 * to the same view method, showOpenBlindBoxResult. Each chain goes through
 * RxUtils.ioToMainTransformer, subscribes a BaseSubscriber built with false as its second
 * argument, and hands that subscriber to addDisposable. No state is kept between calls, so they
 * can be made in any order.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.OpenBlindBoxView
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.OpenBlindBoxInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class BlindBoxPresenter : BasePresenter<OpenBlindBoxView>() {
    fun demoBlindBox(boxId: String) {
        apiService.blindBoxDemo(BoxIdForm(boxId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OpenBlindBoxInfo>(view, false) {
                // The view gets the same callback as for a demo or base-info load, so the data
                // alone does not tell it which request produced it.
                override fun onSuccess(data: OpenBlindBoxInfo) {
                    view.showOpenBlindBoxResult(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadBoxBaseInfo(boxId: String) {
        apiService.boxBaseInfo(BoxIdForm(boxId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OpenBlindBoxInfo>(view, false) {
                override fun onSuccess(data: OpenBlindBoxInfo) {
                    view.showOpenBlindBoxResult(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun openBlindBox(boxId: String) {
        apiService.openBlindBox(BoxIdForm(boxId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OpenBlindBoxInfo>(view, false) {
                override fun onSuccess(data: OpenBlindBoxInfo) {
                    view.showOpenBlindBoxResult(data)
                }

            }).run {
                addDisposable(this)
            }
    }
}
