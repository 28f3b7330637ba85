package com.galravan.mangtan.app.presenter

import android.app.Activity
import com.galravan.mangtan.base.mvp.module.bean.FeedbackForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.BaseView
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * Presenter of FeedbackActivity, which has no view interface of its own: a sent feedback is
 * confirmed with a toast and closes the screen; a failure shows through the view's showError.
 */
class FeedbackPresenter : BasePresenter<BaseView>() {

    /**
     * imgUrls holds the uploaded picture URLs joined with ",".
     */
    fun submitFeedback(
        feedbackType: String,
        feedbackContent: String,
        imgUrls: String,
        contactName: String,
        contactWay: String
    ) {
        val form = FeedbackForm(feedbackType, feedbackContent, imgUrls, contactName, contactWay)
        val disposable = apiService.appFeedback(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("提交成功，感谢您的反馈")
                    (view as? Activity)?.finish()
                }
            })
        addDisposable(disposable)
    }
}
