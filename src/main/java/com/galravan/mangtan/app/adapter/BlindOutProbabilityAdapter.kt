/*
 * Shows one row per blind-box outcome: an icon loaded through ImageLoaderManager and a probability
 * text tinted with the item's own color string.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Color
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.BlindOutProbabilityItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BlindOutProbabilityAdapter(dataList: MutableList<BlindOutProbabilityItem>) :
    BaseListAdapter<BlindOutProbabilityItem>(R.layout.item_probability, dataList) {
    override fun convert(holder: BaseViewHolder, item: BlindOutProbabilityItem) {

        ImageLoaderManager.loadWithDefaults(context, item.icon, holder.getView(R.id.img_saysucai_icon))
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one, so item.color must be a valid color like "#RRGGBB" or binding this row
        // fails.
        holder.setText(R.id.text_blindOut_probability, item.probability)
            .setTextColor(R.id.text_blindOut_probability, Color.parseColor(item.color))
    }
}
