/*
 * Shows payment methods as a single-choice list and remembers the choice. The adapter is its own
 * item click listener. A tap marks only the tapped item as selected, redraws the list and stores
 * the selected type in SPUtils under KEY_LAST_PAY_TYPE. setPayTypesEnabled either clears every
 * selection or restores the stored type, and getSelectedType reads back the type of the first
 * selected item.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.PayInfoItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 支付方式适配器
 */
class PayTypeAdapter(dataList: MutableList<PayInfoItem>) : BaseListAdapter<PayInfoItem>(R.layout.item_pay_type, dataList),
    OnItemClickListener {
    
    init {
        setOnItemClickListener(this)
    }
    
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Selection is kept as the strings "True" and "False" on the items themselves. Tapping
        // position 1 of three sets items 0 and 2 to "False" and item 1 to "True".
        for (index in data.indices) {
            data[index].selected = if (position == index) "True" else "False"
        }
        notifyDataSetChanged()
        
        // 保存支付方式
        SPUtils.getInstance().put("KEY_LAST_PAY_TYPE", getSelectedType(), true)
    }
    
    override fun convert(
        holder: BaseViewHolder,
        item: PayInfoItem
    ) {
        // Both states are reapplied on every bind, so a recycled row reflects the current
        // isEnabled flag and "True" selection flag.
        holder.getView<View>(R.id.root_view).setEnabled(item.isEnabled)
        holder.getView<View>(R.id.root_view).setSelected(item.selected == "True")
        holder.setText(R.id.text_name, item.name)
        ImageLoaderManager.loadWithDefaults(context, item.icon, holder.getView(R.id.img_icon))
    }
    
    /**
     * Returns null when no item is selected, for example after setPayTypesEnabled(false).
     */
    fun getSelectedType(): String? {
        return data.firstOrNull { it.selected == "True" }?.type
    }
    
    /**
     * 更新支付方式状态
     */
    fun setPayTypesEnabled(enabled: Boolean) {
        for (item in data) {
            item.isEnabled = enabled
            if (!enabled) {
                item.selected = "False"
                continue
            }
            
            // When enabled, the item whose type matches the saved type is selected. "Alipay" is
            // the default when nothing has been saved yet, and if no type matches, no item is
            // selected.
            val lastPayType = SPUtils.getInstance().getString("KEY_LAST_PAY_TYPE", "Alipay")
            item.selected = if (lastPayType == item.type) "True" else "False"
        }
        notifyDataSetChanged()
    }
}
