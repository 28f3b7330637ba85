/*
 * Lists payment entries, each with a name and an icon, separated by a divider line between rows.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.PayInfoItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PayInfoAdapter(dataList: MutableList<PayInfoItem>) : BaseListAdapter<PayInfoItem>(R.layout.item_pay_info, dataList) {
    
    override fun convert(holder: BaseViewHolder, item: PayInfoItem) {
        holder.setText(R.id.text_name, item.name)
        ImageLoaderManager.loadWithDefaults(context, item.icon, holder.getView(R.id.img_icon))
        // Hides the divider on the last row only. With 3 items, position 2 equals data.size - 1,
        // so its line is gone while rows 0 and 1 keep theirs.
        holder.setGone(R.id.line, holder.getAbsoluteAdapterPosition() == data.size - 1)
    }
}
