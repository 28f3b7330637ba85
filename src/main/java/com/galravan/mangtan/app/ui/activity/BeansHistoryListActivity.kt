/*
 * Shows the bean history as a paged list driven by BaseListActivity. Here the base class gets
 * WarehouseLogPresenter and WarehouseLogAdapter from this class. It calls loadData for each page,
 * and initData sets the title "芒豆明细" and the empty-state image.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.WarehouseLogAdapter
import com.galravan.mangtan.app.presenter.WarehouseLogPresenter
import com.galravan.mangtan.base.mvp.module.bean.WarehouseLogInfo
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 芒豆明细页面
 */
class BeansHistoryListActivity : BaseListActivity<WarehouseLogInfo, WarehouseLogPresenter>() {

    override fun initData(bundle: Bundle?) {

        setTitle("芒豆明细")
        emptyView.setEmptyInfo(null, R.drawable.empty_icon)
    }

    override fun createAdapter(): BaseQuickAdapter<WarehouseLogInfo, BaseViewHolder> {
        return WarehouseLogAdapter()
    }

    override fun loadData() {
        // Paging uses the base class's page number, not a loaded-item count as BlackListActivity
        // does.
        presenter.loadWarehouseLogs(page)
    }

    override fun initPresenter() {
        presenter = WarehouseLogPresenter()
    }

}
