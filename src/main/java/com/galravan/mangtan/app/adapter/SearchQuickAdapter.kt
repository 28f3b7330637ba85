package com.galravan.mangtan.app.adapter

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.ui.activity.MallSearchResultActivity
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.bean.TriggerHotSearchEvent
import com.blankj.utilcode.util.a
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.f.d_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SearchQuickAdapter : BaseListAdapter<SearchQuickEntity>(R.layout.item_quick_text), d_2 {
    init {
        f0(this)
    }

    override fun Z(collection: Collection<SearchQuickEntity>?) {
        // Copied into a new mutable list; a null collection is passed on as null.
        super.Z(collection?.toMutableList())
    }

    override fun m(holder: BaseViewHolder, item: SearchQuickEntity) {
        holder.setText(R.id.quick_item_text, item.name)
    }

    /**
     * Opens the result screen with the tapped name as its title, then posts the same name as a
     * hot-search event.
     */
    override fun U(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        a.j(Bundle().apply {
            putString(IntentParamKey.TITLE.name, data[position].name)
        }, MallSearchResultActivity::class.java)

        EventBus.getDefault().post(TriggerHotSearchEvent(data[position].name))
    }
}
