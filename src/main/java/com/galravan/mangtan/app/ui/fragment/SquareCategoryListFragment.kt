/*
 * One category page of the square: a two-column staggered grid of TopicInfo cards, loaded page by
 * page through TopicPresenter.loadSquareList with loadedCount. newInstance puts the category id
 * into the arguments. Tapping a card opens that topic's detail, and every resume after the first
 * calls refreshData.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galravan.mangtan.app.adapter.TopicAdapter
import com.galravan.mangtan.app.presenter.TopicPresenter
import com.galravan.mangtan.app.view.TopicView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SquareCategoryListFragment : BaseListFragment<TopicInfo, TopicPresenter>(), TopicView {
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two vertical columns; cards of unequal height are placed in whichever column is shorter
        // rather than in aligned rows.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun createAdapter(): BaseQuickAdapter<TopicInfo, BaseViewHolder> {
        return TopicAdapter()
    }

    override fun loadData() {
        presenter.loadSquareList(loadedCount)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // The cast matches the TopicAdapter created in createAdapter, and the card's id is what
        // the detail screen receives.
        val item = adapter.data[position] as TopicInfo
        ActivityNavigator.openTopicDetail(item.id)
    }

    override fun initViews() {
        visibleToUser = true
        // There are 6dp side margins around the two-column grid and 8dp on top, each converted to
        // pixels; the bottom has none.
        recyclerView.setPadding(SizeUtils.dp2px(6f), SizeUtils.dp2px(8f), SizeUtils.dp2px(6f), 0)
    }

    /**
     * The flag starts true, so the resume that follows creation, when the first load has just run,
     * skips an extra refresh.
     */
    private var isFirstResume = true

    override fun initData() {
        presenter = TopicPresenter()
    }

    // Reload the list when returning to this screen, but not on the first resume
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            refreshData()
        }
        // The flag is cleared after the check. For example, create then resume does not refresh,
        // while a later pause then resume does.
        isFirstResume = false
    }

    companion object {
        fun newInstance(categoryId: String): SquareCategoryListFragment {
            val fragment = SquareCategoryListFragment()
            val arguments = Bundle()
            // The key is the enum constant's name, so a reader must look it up with
            // IntentParamKey.ID.name.
            arguments.putString(IntentParamKey.ID.name, categoryId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
