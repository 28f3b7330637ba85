/*
 * Shows red-packet amount options whose checked flag drives each row's selected look.
 */
package com.galravan.mangtan.app.adapter

import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.WalletTplItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WalletTplAdapter : BaseListAdapter<WalletTplItem>(R.layout.item_wallet_tpl) {

    /**
     * Unchecks every item and redraws all rows, so a caller can check a new one afterward.
     */
    fun clearChecked() {
        data.forEach { it.checked = false }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: WalletTplItem) {
        val tvMoney = holder.getView<TextView>(R.id.tvMoney)
        tvMoney.text = context.getString(R.string.red_packet_money_format, item.money)
        tvMoney.isSelected = item.checked
    }

    fun getCheckedTplId(): Int {
        // The first checked item wins; 0 means none is checked.
        return data.firstOrNull { it.checked }?.tplId ?: 0
    }
}
