/*
 * Lists boxes in a dialog, each with a fit-centered cover, name and a quantity label.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.widget.ImageView
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxQuantityAdapter : BaseListAdapter<BoxInfo>(R.layout.item_freight_dialog) {
    init {
        // Registers the close icon for child clicks, so taps on it go to the adapter's child-click
        // listener instead of the item click.
        addChildClickViewIds(R.id.ivClose)
    }
    override fun convert(holder: BaseViewHolder, item: BoxInfo) {
        val mIVImage = holder.getView<ImageView>(R.id.iv_goods_cover)
        ImageLoaderManager.loadScaled(context, item.boxPic,
            mIVImage, ImageLoaderManager.ScaleType.FITCENTER, R.drawable.image_default_ratio)
        holder.setText(R.id.mTvGoodName, item.boxName)
        // The quantity gets an x prefix, so 3 shows as x3.
        holder.setText(R.id.tvCount, "x"+item.quantity)
    }
}
