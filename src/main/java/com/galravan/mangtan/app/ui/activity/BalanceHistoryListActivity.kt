/*
 * Shows the user's balance history as a paged list driven by BaseListActivity. The base class asks
 * this class for its presenter, its adapter and each page load. WalletLogPresenter fetches wallet
 * log entries for the page number the base class tracks, and WalletLogAdapter renders them.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.WalletLogAdapter
import com.galravan.mangtan.app.presenter.WalletLogPresenter
import com.galravan.mangtan.base.mvp.module.bean.WalletLogInfo
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BalanceHistoryListActivity : BaseListActivity<WalletLogInfo, WalletLogPresenter>() {


    override fun initData(bundle: Bundle?) {

        setTitle("余额明细")
        // Null text with empty_icon gives the empty state only an image.
        emptyView.setEmptyInfo(null, R.drawable.empty_icon)
    }

    override fun createAdapter(): BaseQuickAdapter<WalletLogInfo, BaseViewHolder> {
        return WalletLogAdapter()
    }

    override fun loadData() {
        presenter.loadWalletLogs(page)
    }

    override fun initPresenter() {
        presenter = WalletLogPresenter()
    }
}
