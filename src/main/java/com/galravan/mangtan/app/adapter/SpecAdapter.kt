/*
 * Lists spec options in sections: header rows show a group name and enabled state, option rows a
 * selectable name, and getSelectedSpecNames collects the current choice.
 */
package com.galravan.mangtan.app.adapter

import android.widget.TextView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.SpecSectionEntity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpecAdapter : BaseSectionQuickAdapter<SpecSectionEntity, BaseViewHolder>(R.layout.item_spec_head, R.layout.item_spec) {

    override fun convert(holder: BaseViewHolder, item: SpecSectionEntity) {
        val tvSpecItem = holder.getView<TextView>(R.id.tvSpecItem)
        tvSpecItem.isSelected = item.isSelected
        tvSpecItem.text = item.specName
    }

    override fun convertHeader(helper: BaseViewHolder, item: SpecSectionEntity) {
        helper.setText(R.id.tvHead, item.groupName)
            .setEnabled(R.id.tvHead, item.isEnabled)
    }

    fun getSelectedSpecNames(): String {
        // Selected names are deduplicated in first-seen order and comma-joined; selections "Red",
        // "L", "Red" give "Red,L", and none gives an empty string.
        return data.filter { it.isSelected }
            .map { it.specName }
            .toSet()
            .joinToString(",")
    }
}
