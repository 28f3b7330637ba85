/*
 * Shows feedback categories as a single-choice list. A tap marks only the tapped entry as
 * selected, and binding shows the selected entry in bold and in its selected state.
 * getSelectedType reads the chosen type back from the same data.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.FeedbackType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackTypeAdapter : BaseListAdapter<FeedbackType>(R.layout.item_feedback_type), OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackType) {
        val mTextView = holder.getView<TextView>(R.id.tv_feedback_type)
        mTextView.isSelected = item.isSelected
        mTextView.text = item.name
        mTextView.typeface = if (item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every entry is rewritten, so exactly the tapped position ends up selected, whatever was
        // chosen before.
        data.forEachIndexed { index, item ->
            item.isSelected = index == position
            notifyDataSetChanged()
        }
    }

    fun getSelectedType():String?{
        // Null when no entry is selected.
        return data.find { it.isSelected }?.type
    }

}
