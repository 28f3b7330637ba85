/*
 * Shows price-range options as single-choice rows inside MallPriceFilterDialog. Each row's
 * selected flag drives both the selected state and the bold typeface in convert. A tap moves the
 * flag to the tapped row, refreshes the list, passes that row's sign to onSelect and then closes
 * the dialog.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.app.dialog.MallPriceFilterDialog
import com.galravan.mangtan.base.mvp.module.bean.BeansRangeVO
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BeansRangeAdapter(
    private val onSelect: (String) -> Unit, private val filterDialog: MallPriceFilterDialog
) : BaseListAdapter<BeansRangeVO>(R.layout.item_beans_range), OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    /**
     * Tapping the row that is already selected returns at once, so onSelect and dismiss run only
     * when the choice changes. Otherwise every entry's flag is rewritten so that only the tapped
     * index is true. For example, tapping position 2 of three rows leaves the flags false, false,
     * true.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (data[position].isSelected)
            return
        data.forEachIndexed { index, s ->
            s.isSelected = index == position
            notifyDataSetChanged()
        }
        // The callback gets the new choice's sign before the dialog is dismissed.
        onSelect(data[position].sign)
        filterDialog.dismiss()
    }

    override fun convert(holder: BaseViewHolder, item: BeansRangeVO) {
        val tv = holder.getView<TextView>(R.id.mTvDesc)
        tv.isSelected = item.isSelected
        tv.text = item.desc
        tv.typeface = if (item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
