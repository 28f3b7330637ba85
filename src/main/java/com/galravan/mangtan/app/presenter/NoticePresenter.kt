/*
 * Loads the notice list page by page, using the id of the last notice received as the cursor
 * instead of a page number.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.NoticeInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class NoticePresenter : BasePresenter<ListView<NoticeInfo>>() {

    /**
     * A null cursor means the request starts from the newest notices. It is sent as is inside
     * LastIdForm.
     */
    private var lastNoticeId: Long? = null

    fun loadNotices(page: Int) {
        // The page number is used only here, to restart from the beginning. Any other value
        // continues from the stored cursor.
        if (page == 1) {
            lastNoticeId = null
        }
        val disposable = apiService.getNoticeList(LastIdForm(lastNoticeId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<NoticeInfo>>(view) {
                override fun onSuccess(result: RootListData<NoticeInfo>) {
                    view.onDataLoaded(result, null)
                    if (result.list.size > 0) {
                        // The cursor is updated after the view has received the page. An empty
                        // page keeps the old cursor, so a later call resends the same id.
                        lastNoticeId = result.list.last().noticeId
                    }
                }
            })
        addDisposable(disposable)
    }
}
