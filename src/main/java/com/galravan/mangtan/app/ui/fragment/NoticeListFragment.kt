/*
 * Shows a paged list of notices fetched by NoticePresenter and sets the empty-state image for this
 * list.
 */
package com.galravan.mangtan.app.ui.fragment

import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.NoticeAdapter
import com.galravan.mangtan.app.presenter.NoticePresenter
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.NoticeInfo
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NoticeListFragment :BaseListFragment<NoticeInfo, NoticePresenter>(){


    companion object {
        fun newInstance( ): NoticeListFragment {
            return NoticeListFragment()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<NoticeInfo, BaseViewHolder> {
        return NoticeAdapter()
    }

    override fun loadData() {
        // Paging here uses currentPage, unlike the other list fragments, which pass loadedCount.
        presenter.loadNotices(currentPage)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as NoticeInfo
        // Only touchValue is copied into the AdInfoBean, so a notice tap goes through the same
        // handler as an ad tap, chosen by the notice's touchType.
        val adBean = AdInfoBean(touchValue = item.touchValue)
        AdTouchHandler.handleAdTouch(item.touchType,  adBean)
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.empty_no_news)
        // Places the first notice 20dp below the top of the list.
        recyclerView.setPadding(0, SizeUtils.dp2px(20f), 0, 0)
    }

    override fun initData() {
        presenter = NoticePresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
