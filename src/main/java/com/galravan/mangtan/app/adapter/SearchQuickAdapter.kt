/*
 * Shows quick search terms. Tapping a term opens the search result screen with that term as its
 * title and posts a hot-search event carrying the same term on the default EventBus.
 */
package com.galravan.mangtan.app.adapter

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.ui.activity.MallSearchResultActivity
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.bean.TriggerHotSearchEvent
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SearchQuickAdapter : BaseListAdapter<SearchQuickEntity>(R.layout.item_quick_text), OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun setList(collection: Collection<SearchQuickEntity>?) {
        // The incoming collection is copied into a new mutable list, so later changes the adapter
        // makes do not touch the caller's collection.
        super.setList(collection?.toMutableList())
    }

    override fun convert(holder: BaseViewHolder, item: SearchQuickEntity) {
        holder.setText(R.id.quick_item_text, item.name)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ActivityUtils.startActivity(Bundle().apply {
            putString(IntentParamKey.TITLE.name, data[position].name)
        }, MallSearchResultActivity::class.java)

        // The event is posted after the activity start is requested, and the name is read again
        // from the same position.
        EventBus.getDefault().post(TriggerHotSearchEvent(data[position].name))
    }
}
