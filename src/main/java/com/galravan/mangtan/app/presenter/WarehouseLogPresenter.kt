/*
 * Pages through warehouse log entries with a cursor. Each request sends the logId of the last
 * entry received, and page 1 drops the cursor to start from the top. The cursor moves in
 * onSuccess, only after the view has received the page.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.WarehouseLogInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class WarehouseLogPresenter : BasePresenter<ListView<WarehouseLogInfo>>() {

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
     * 获取落仓记录列表
     *@param page Int 页码
     */
    fun loadWarehouseLogs(page: Int) {
        // Only page 1 clears the cursor. Later pages reuse whatever lastId holds, and the page
        // number is not sent.
        if (page == 1) {
            lastId = null
        }

        val request = mApiService.warehouseLogList(LastIdForm(lastId)).compose(
            RxUtils.ioToMainTransformer()
        )
        object : BaseSubscriber<RootListData<WarehouseLogInfo>>(mView) {
            override fun onSuccess(result: RootListData<WarehouseLogInfo>) {
                mView.onDataLoaded(result, null)
                // An empty result keeps the old cursor, so asking again sends the same lastId.
                if (result.list.isEmpty()) return

                // Example: a page whose last entry has logId 57 makes the next request send
                // LastIdForm(57).
                setLastId(result.list.last().logId)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }
}
