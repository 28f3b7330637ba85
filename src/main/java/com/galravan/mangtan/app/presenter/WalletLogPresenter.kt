/*
 * Pages through wallet log entries by cursor. Each request sends the logId of the last entry
 * received, and page 1 clears the cursor to start over. The cursor moves only in onSuccess, after
 * the view has the page.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.WalletLogInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class WalletLogPresenter : BasePresenter<ListView<WalletLogInfo>>() {


    /**分页请求时上一页最后一条记录的ID*/
    private var lastId: Long? = null

    /**
     * 设置上一页最后一条记录的ID
     * @param id Long 上一页最后一条记录的ID
     */
    fun setLastId(id: Long?) {
        lastId = id
    }

    /**
     * 获取钱包记录列表
     *@param page Int 页码
     */
    fun loadWalletLogs(page: Int) {
        // Any page other than 1 reuses the stored cursor. The page number itself is never sent.
        if (page == 1) {
            lastId = null
        }

        val request = mApiService.walletLogList(LastIdForm(lastId))
            .compose(RxUtils.ioToMainTransformer())
        object : BaseSubscriber<RootListData<WalletLogInfo>>(mView) {

            override fun onSuccess(rootData: RootListData<WalletLogInfo>) {
                mView.onDataLoaded(rootData, null)
                // An empty page leaves lastId as it was, so the next request repeats the same
                // cursor.
                if (rootData.list.isEmpty()) return

                // Example: a page ending with logId 120 makes the next call send LastIdForm(120).
                setLastId(rootData.list.last().logId)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }
}
