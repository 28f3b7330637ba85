/*
 * Supplies the adapter's load-more footer. It inflates base_layout_load_more and gives the library
 * the child view for each state (loading, complete, failed, ended), and the library shows one at a
 * time as loading moves on.
 */
package com.galravan.mangtan.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.galravan.mangtan.base.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppLoadMoreView : BaseLoadMoreView() {
    /**
     * Each getter below picks one child of this inflated layout by id.
     */
    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.base_layout_load_more)
    override fun getLoadComplete(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_complete_view)
    override fun getLoadFailView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_load_fail)
    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_load_end)
    override fun getLoadingView(holder: BaseViewHolder) = holder.getView<View>(R.id.ll_load_more_loading)
}
