/*
 * Binds browsing-history rows with picture, name, price and a checkbox, and keeps the items' check
 * flags in step with an external select-all checkbox. Row checkboxes show in edit mode or while
 * the select-all box's parent is visible. setAllChecked and setEditMode rewrite every item and
 * redraw the list.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.CheckBox
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.click.isVisible
import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ViewLogAdapter(private val toggleAllSelect: CheckBox) :
    BaseListAdapter<ViewLogInfo>(R.layout.item_view_log) {

    override fun convert(holder: BaseViewHolder, item: ViewLogInfo) {
        ImageLoaderManager.loadScaled(
            context, item.logPic,
            holder.getView(R.id.goodtype_img),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.ic_default
        )

        holder.setText(R.id.record_title, item.logName)
            .setText(R.id.number_text, AppState.formatPrice(item.logPrice))

        val checkBox = holder.getView<CheckBox>(R.id.check_cb)
        checkBox.visibility = if (item.isEditMode || (toggleAllSelect.parent as View).isVisible()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The new listener is set before isChecked is restored, so on a recycled row the change
        // writes into the current item rather than the one shown before.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.checked = isChecked
            // Select-all stays checked only while every item is checked; one unchecked row clears
            // it.
            toggleAllSelect.isChecked = getCheckedList().size == data.size
        }
        checkBox.isChecked = item.checked
    }

    fun getCheckedList(): List<ViewLogInfo> = data.filter { it.checked }
    /**
     * Example: checked ids "a" and "b" give "a,b".
     */
    fun getCheckedIdsText(): String = getCheckedList().joinToString(",") { it.logId }

    fun setAllChecked(isChecked: Boolean) {
        data.forEach { it.checked = isChecked }
        notifyDataSetChanged()
    }

    fun setEditMode(isEditMode: Boolean) {
        data.forEach { it.isEditMode = isEditMode }
        notifyDataSetChanged()
    }
}
