/*
 * Lists the user's lucky-bag draw records. BaseListActivity drives paging, the list and the empty
 * view, while this class supplies the title, the empty image, 20dp spacing, the adapter and the
 * presenter call for each page. LuckyBagPresenter is shared with LotteryRecordListActivity, but
 * this list calls loadLuckyDrawList.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.LuckyBagAwardAdapter
import com.galravan.mangtan.app.presenter.LuckyBagPresenter
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import ext.widget.recycler.list.item.decoration.space.SpaceItemDecoration

class InviteLotteryRecordListActivity : BaseListActivity<LuckyBagAwardVO, LuckyBagPresenter>() {

    override fun initData(bundle: Bundle?) {
        setTitle("中奖记录")
        // Passes no text, only an image, to the empty view.
        mEmptyView.setEmptyInfo(null, R.drawable.ic_lottery_no_record)
    }

    override fun initPresenter() {
        mPresenter = LuckyBagPresenter()
    }

    /**
     * Puts 20dp of space between records.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration = SpaceItemDecoration(SizeUtils.dp2px(20.0f))

    override fun createAdapter(): BaseQuickAdapter<LuckyBagAwardVO, BaseViewHolder> = LuckyBagAwardAdapter()

    override fun loadData() {
        // Pages by page, while LotteryRecordListActivity passes loadedCount.
        mPresenter.loadLuckyDrawList(page)
    }
}
