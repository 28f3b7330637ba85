/*
 * Lists warehouse log entries with title, time and amount, coloring the amount by direction.
 * LoadMoreModule enables paged loading of further entries.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Color
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.WarehouseLogInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 仓库流水适配器
 */
class WarehouseLogAdapter : BaseListAdapter<WarehouseLogInfo>(R.layout.item_warehouse_log), LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: WarehouseLogInfo) {
        holder.setText(R.id.text_title, item.title)
        holder.setText(R.id.text_time, item.timeStr)
        
        // Only the exact string "True" in isAdd makes the amount green (#77AF28). Any other value,
        // including null, makes it red (#EE194A). The amount text itself is not changed.
        if (item.isAdd == "True") {
            holder.setText(R.id.text_price, item.amount)
                .setTextColor(R.id.text_price, Color.parseColor("#77AF28"))
        } else {
            holder.setText(R.id.text_price, item.amount)
                .setTextColor(R.id.text_price, Color.parseColor("#EE194A"))
        }
    }
}
