/*
 * Lists wallet transactions with title, time and amount, coloring the amount by direction.
 * LoadMoreModule enables paged loading.
 */
package com.galravan.mangtan.app.adapter

import android.graphics.Color
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.WalletLogInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 交易流水适配器
 */
class WalletLogAdapter : BaseListAdapter<WalletLogInfo>(R.layout.item_wallet_log), LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: WalletLogInfo) {
        holder.setText(R.id.text_title, item.title)
        holder.setText(R.id.text_time, item.timeStr)
        
        // isAdd is compared with the exact string "True". A match colors the amount green
        // (#77AF28) and anything else colors it red (#EE194A). The amount text is shown as given,
        // with no sign added here.
        if (item.isAdd == "True") {
            holder.setText(R.id.text_price, item.amount)
                .setTextColor(R.id.text_price, Color.parseColor("#77AF28"))
        } else {
            holder.setText(R.id.text_price, item.amount)
                .setTextColor(R.id.text_price, Color.parseColor("#EE194A"))
        }
    }
}
