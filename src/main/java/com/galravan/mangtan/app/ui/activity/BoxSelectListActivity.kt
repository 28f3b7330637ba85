/*
 * Shows a list of boxes that, depending on a boolean intent extra, either hands the tapped box
 * back to the caller or opens its detail page. The list base class drives loading through
 * loadData, which asks BlindBoxListPresenter for more, and BoxAdapter renders each BoxInfo. Paging
 * at the end of the list is turned off. Only child-view clicks act on a row, and they branch on
 * the mode flag.
 */
package com.galravan.mangtan.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.BoxAdapter
import com.galravan.mangtan.app.presenter.BlindBoxListPresenter
import com.galravan.mangtan.app.view.BoxListView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundResource

/**
 * 盒子选择页面
 */
class BoxSelectListActivity : BaseListActivity<BoxInfo, BlindBoxListPresenter>(), BoxListView {

    /**
     * Read from the intent once, on first use, and cached after that; a missing extra gives false,
     * which means browse mode.
     */
    private val boxModeLazy by lazy {
        intent.getBooleanExtra(IntentParamKey.BOOLEANKEY.name, false)
    }

    override fun createAdapter(): BaseQuickAdapter<BoxInfo, BaseViewHolder> = BoxAdapter()

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (isBoxMode()) {
            val intent = Intent().apply {
                // The tapped row is cast to BoxInfo and stored under the BEAN key, so the caller
                // receives it together with RESULT_OK.
                putExtra(IntentParamKey.BEAN.name, adapter.data[position] as BoxInfo)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // In browse mode the same tap opens the box detail page by boxId instead of returning
            // a result.
            ActivityNavigator.openBlindBoxDetails((adapter.data[position] as BoxInfo).boxId, false)
        }
    }

    override fun loadData() {
        presenter.loadMore()
    }

    override fun initData(bundle: Bundle?) {
        actionBarHost.statusBar.backgroundResource = R.color.bg
        actionBarHost.topBar.backgroundResource = R.color.bg
        recyclerView.setBackgroundResource(R.color.bg)
        setTitle("盲盒")
        emptyView.setEmptyInfo(null, R.drawable.ic_no_box)
        // Adds 12dp, converted to pixels, of space above the first item.
        recyclerView.setPadding(0, SizeUtils.dp2px(12F), 0, 0)
    }

    override fun initPresenter() {
        presenter = BlindBoxListPresenter()
    }

    override fun isLoadMoreEnabled(): Boolean = false

    private fun isBoxMode(): Boolean = boxModeLazy
}
