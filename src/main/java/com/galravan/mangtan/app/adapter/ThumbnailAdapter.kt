/*
 * Shows image strings as square thumbnails. The cell size and image size are set in code on every
 * bind, and then each image is loaded fit-centered.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.widget.ImageView
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * largeSize picks a 64 cell with a 60 image, otherwise 57 with 53, both passed through SizeUtils.dp2px.
 */
class ThumbnailAdapter(private val largeSize: Boolean = false) :
    BaseListAdapter<String>(R.layout.item_thumbnail) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_goods_cover)
        // Each branch sets width and height alike, so the cell stays square. The image is 4dp
        // smaller than the cell either way (64 against 60, 57 against 53). Sizes are written on
        // every bind into the existing layout params of the recycled views.
        if (largeSize) {
            holder.itemView.layoutParams.width = SizeUtils.dp2px(64F)
            holder.itemView.layoutParams.height = SizeUtils.dp2px(64F)
            imageView.layoutParams.width = SizeUtils.dp2px(60F)
            imageView.layoutParams.height = SizeUtils.dp2px(60F)
        }else {
            holder.itemView.layoutParams.width = SizeUtils.dp2px(57F)
            holder.itemView.layoutParams.height = SizeUtils.dp2px(57F)
            imageView.layoutParams.width = SizeUtils.dp2px(53F)
            imageView.layoutParams.height = SizeUtils.dp2px(53F)
        }

        // The image loads only after its view has been resized.
        ImageLoaderManager.loadScaled(
            context, item, imageView, ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.image_default_ratio
        )
    }


}
