/*
 * Requests share content for one item and passes the returned ShareObject to the view. Which of
 * the nullable ids are filled in is up to the caller; they are forwarded into ShareForm unchanged
 * alongside type.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.ShareView
import com.galravan.mangtan.base.mvp.module.bean.ShareForm
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class SharePresenter : BasePresenter<ShareView>() {
    fun appShare(
        type: String,
        sayId: String?,
        boxId: String?,
        goodsId: String?,
        levelIcon: String?
    ) {
        // Arguments keep their order in ShareForm: type, sayId, boxId, goodsId, levelIcon.
        apiService.appShare(ShareForm(type, sayId, boxId, goodsId, levelIcon))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<ShareObject>(view) {
                override fun onSuccess(data: ShareObject) {
                    view.showShareObject(data)
                }

            }).run {
                addDisposable(this)
            }
    }
}
