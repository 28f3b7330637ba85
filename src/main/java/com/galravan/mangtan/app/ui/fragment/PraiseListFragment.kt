/*
 * Paged list of PraiseInfo rows built on BaseListFragment. initData creates the PraisePresenter,
 * and loadData hands it loadedCount to fetch the next page. PraiseAdapter renders the rows, and
 * tapping a row opens the topic detail for that item's sayId.
 */
package com.galravan.mangtan.app.ui.fragment

import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.PraiseAdapter
import com.galravan.mangtan.app.presenter.PraisePresenter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.PraiseInfo
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PraiseListFragment : BaseListFragment<PraiseInfo, PraisePresenter>() {
    override fun createAdapter(): BaseQuickAdapter<PraiseInfo, BaseViewHolder> {
        return PraiseAdapter()
    }

    override fun loadData() {
        presenter.loadPraiseList(loadedCount)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // The cast holds because createAdapter returns a PraiseAdapter, typed to PraiseInfo. The
        // position indexes adapter.data directly.
        val item = adapter.data[position] as PraiseInfo
        ActivityNavigator.openTopicDetail(item.sayId)
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.ic_no_message)
        // Only the top gets padding, 20dp converted to pixels for the screen density, so the first
        // row sits below the edge.
        recyclerView.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
    }

    override fun initData() {
        presenter = PraisePresenter()
    }

    companion object {
        fun newInstance(): PraiseListFragment {
            return PraiseListFragment()
        }
    }
}
