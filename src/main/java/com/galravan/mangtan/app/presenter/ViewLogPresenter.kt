/*
 * Lists, deletes and clears entries of a view log. Clearing triggers a fresh load from offset 0,
 * while deleting one entry only notifies the view. Each request subscribes a BaseSubscriber and
 * registers it through addDisposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.ViewLogListView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.LogIdForm
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class ViewLogPresenter : BasePresenter<ViewLogListView>() {
    fun clearViewLog() {
        apiService.clearViewLog(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    // Reloads from the start with the default flags, so after a clear every item
                    // arrives unchecked and out of edit mode.
                    loadViewLogList(0)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun deleteViewLog(logId: String) {
        apiService.deleteViewLog(LogIdForm(logId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    // The view is only notified; which entry was removed and any reload are left
                    // to it, since logId is not passed back.
                    view.onViewLogDeleted()
                }

            }).run {
                addDisposable(this)
            }
    }

    /**
     * isCheckAll and isEditMode are applied to every item of the returned page, so the selection
     * and mode the view had carry over to newly loaded items.
     */
    fun loadViewLogList(offset: Int, isCheckAll: Boolean = false, isEditMode: Boolean = false) {
        apiService.viewLogList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<ViewLogInfo>>(view) {
                override fun onSuccess(data: RootListData<ViewLogInfo>) {
                    data.list.forEach {
                        it.checked = isCheckAll
                        it.isEditMode = isEditMode
                    }
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }
    }
}
