/*
 * Binds each BlindOutProbabilityItem to a row showing its tag icon and its probability text.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Color
import android.widget.ImageView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.BlindOutProbabilityItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProbabilityAdapter(list: List<BlindOutProbabilityItem>) :
    BaseListAdapter<BlindOutProbabilityItem>(R.layout.item_blind_goods_probability, list) {

    override fun convert(holder: BaseViewHolder, item: BlindOutProbabilityItem) {
        val ivTag = holder.getView<ImageView>(R.id.ivTag)
        ImageLoaderManager.loadWithDefaults(context, item.dtlIcon, ivTag)
        // item.color must be a string Color.parseColor accepts, such as "#FF0000"; anything else
        // makes it throw IllegalArgumentException and the bind fails.
        holder.setText(R.id.tvProbability, item.probabilityVal)
            .setTextColor(R.id.tvProbability, Color.parseColor(item.color))
    }
}
