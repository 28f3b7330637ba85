/*
 * Shows each string as an image, center-cropped to fill its cell, with image_default_ratio_max
 * passed as the default drawable.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.widget.ImageView
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImageAdapter : BaseListAdapter<String>(R.layout.item_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoaderManager.loadScaled(context, item,
            holder.getView<ImageView>(R.id.mIVImage), ImageLoaderManager.ScaleType.CENTERCROP, R.drawable.image_default_ratio_max)
    }


}
