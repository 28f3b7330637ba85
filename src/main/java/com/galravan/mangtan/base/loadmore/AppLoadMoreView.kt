package com.galravan.mangtan.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.galravan.mangtan.base.R
import com.chad.library.adapter.base.loadmore.b
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppLoadMoreView : b() {
    /**
     * The ids looked up below must all exist in base_layout_load_more, or the view lookups fail
     * when a holder is bound.
     */
    override fun f(parent: ViewGroup): View = com.chad.library.adapter.base.h.a.a(parent, R.layout.base_layout_load_more)
    override fun b(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_complete_view)
    override fun d(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_load_fail)
    override fun c(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_load_more_load_end)
    override fun e(holder: BaseViewHolder) = holder.getView<View>(R.id.ll_load_more_loading)
}
