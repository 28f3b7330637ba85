/*
 * Lists blessing records from LuckyBagPresenter.loadBlessRecord in a full-screen layout of its
 * own. The base action bar's status and title areas are hidden, so the layout's iv_back is the
 * only back control shown. BaseListActivity handles paging and the empty view, and this class
 * supplies the adapter, 5dp spacing, the empty image and the offset for each request.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.LuckyBagBeanAdapter
import com.galravan.mangtan.app.presenter.LuckyBagPresenter
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import ext.widget.recycler.list.item.decoration.space.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_lottery_record_list.*

class LotteryRecordListActivity : BaseListActivity<LuckyBagAwardVO, LuckyBagPresenter>() {

    override fun initData(bundle: Bundle?) {
        // Turning light mode off keeps the status bar icons light.
        BarUtils.setStatusBarLightMode(this, false)
        // Both bars are hidden because the layout draws its own header with iv_back.
        mActionBarHost.setStatusBarVisibility(false)
        mActionBarHost.setTitleBarVisibility(false)
        mEmptyView.setEmptyInfo(null, R.drawable.ic_empty_result)
    }

    override fun initPresenter() {
        mPresenter = LuckyBagPresenter()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration = SpaceItemDecoration(SizeUtils.dp2px(5.0f))

    // Rows use LuckyBagBeanAdapter, unlike LuckyBagAwardAdapter on the draw record list, though
    // both hold LuckyBagAwardVO.
    override fun createAdapter(): BaseQuickAdapter<LuckyBagAwardVO, BaseViewHolder> = LuckyBagBeanAdapter()

    override fun loadData() {
        // Sends the base list's loadedCount, the number of items it already holds, as the offset
        // for the next request.
        mPresenter.loadBlessRecord(loadedCount)
    }

    override fun initListeners() {
        super.initListeners()
        // Needed because the action bar's own back control is hidden in initData.
        iv_back.setOnThrottledClick { finish() }
    }

    override fun getLayoutId() = R.layout.activity_lottery_record_list
}
