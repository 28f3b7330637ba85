/*
 * Shows boxes by cover and name and opens a box's detail page when its row is tapped. The adapter
 * serves as its own item-click listener.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.view.View
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxSelectAdapter : BaseListAdapter<BoxInfo>(R.layout.item_box_select_dialog),
    OnItemClickListener {
    override fun convert(holder: BaseViewHolder, item: BoxInfo) {
        ImageLoaderManager.loadScaled(context, item.boxPic,
            holder.getView(R.id.mIVImage), ImageLoaderManager.ScaleType.FITCENTER, R.drawable.image_default_ratio)
        holder.setText(R.id.mTvBoxName, item.boxName)
    }

    init {
        // Registering this adapter routes every row tap to onItemClick below.
        setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        // Only the tapped item's boxId is passed on to open the details. The list and its
        // selection are left unchanged.
        ActivityNavigator.openBlindBoxDetails(item.boxId)
    }
}
