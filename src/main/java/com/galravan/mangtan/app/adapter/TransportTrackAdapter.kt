/*
 * Lists logistics entries, each row showing a time and a description. Which of view1 and view2 is
 * shown depends on whether the row is first or last, and only the first row is marked selected.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.base.mvp.module.bean.TransportTrackVO
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TransportTrackAdapter : BaseListAdapter<TransportTrackVO>(R.layout.item_logistics_info) {
    override fun convert(holder: BaseViewHolder, item: TransportTrackVO) {
        // view1 is gone on the last row, and view2 is invisible on the first. With three entries,
        // row 0 hides view2, row 2 hides view1 and row 1 shows both. Both states are set in every
        // case so recycled holders do not keep old visibility.
        holder.setGone(R.id.view1, holder.absoluteAdapterPosition == data.size - 1)
        if (holder.absoluteAdapterPosition == 0)
            holder.getView<View>(R.id.view2).visibility = View.INVISIBLE
        else holder.getView<View>(R.id.view2).visibility = View.VISIBLE
        val mTv1 = holder.getView<TextView>(R.id.mTv1)
        val mTv2 = holder.getView<TextView>(R.id.mTv2)
        // Inside run, isSelected refers to R.id.view. Position 0 selects it and both texts, and
        // every other row clears all three.
        holder.getView<View>(R.id.view).run {
            mTv1.isSelected = holder.absoluteAdapterPosition == 0
            mTv2.isSelected = holder.absoluteAdapterPosition == 0
            isSelected = holder.absoluteAdapterPosition == 0
        }
        mTv1.text = item.time
        mTv2.text = item.desc
    }
}
