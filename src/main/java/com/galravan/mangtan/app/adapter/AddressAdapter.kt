/*
 * Binds ReceiveAddress rows into item_address, and routes clicks on the default marker, delete and
 * edit views to the adapter's child-click listener.
 */
package com.galravan.mangtan.app.adapter

import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AddressAdapter : BaseListAdapter<ReceiveAddress>(R.layout.item_address) {
    init {
        addChildClickViewIds(R.id.ivDefaultChoice, R.id.tvDelete, R.id.tvEdit)
    }

    override fun convert(holder: BaseViewHolder, item: ReceiveAddress) {
        holder.setText(R.id.tvReceiver, item.receiver)
        holder.setText(R.id.tvMobile, item.mobile)
        holder.setText(R.id.tvAddress, item.province + item.city + item.district + item.address)
        // isDefault is a string; only the exact value "True" selects the marker, so "true" or null
        // leave it unselected.
        holder.getView<TextView>(R.id.ivDefaultChoice).isSelected = item.isDefault == "True"
    }
}
