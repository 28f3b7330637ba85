/*
 * Shows each image URL in a SubsamplingScaleImageView that loads the full-size file fetched
 * through Glide. Zoom is turned off in the row, and a tap opens the shared preview on the tapped
 * position with every URL mapped to its CDN form.
 */
package com.galravan.mangtan.app.adapter

import android.net.Uri
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.ninegrid.BaseNineGridViewClickAdapter
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.UrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import java.io.File
import kotlin.concurrent.thread

class PreviewImageAdapter(dataList: List<String>) : BaseListAdapter<String>(R.layout.item_preview_image, dataList) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The holder is kept from recycling so the view a finished download writes into still
        // belongs to this item.
        holder.setIsRecyclable(false)
        val longImageView: SubsamplingScaleImageView = holder.getView(R.id.longImageView)
        longImageView.apply {
            isZoomEnabled = false
            isQuickScaleEnabled = false
            setOnClickListener {
                BaseNineGridViewClickAdapter.showImagePreview(
                    this@PreviewImageAdapter.context,
                    holder.absoluteAdapterPosition,
                    data.map { UrlUtils.toCdnUrl(it) }
                )
            }
        }
        // 后台线程下载原图，再回到主线程显示
        thread {
            try {
                // get() blocks until Glide has the original-size file on disk, which is why this
                // runs off the main thread.
                val cacheFile: File = Glide.with(context)
                    .download(UrlUtils.toCdnUrl(item))
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
                RxUtils.runOnMainThread(Runnable {
                    longImageView.setImage(ImageSource.uri(Uri.fromFile(cacheFile)))
                })
            } catch (e: Exception) {
                // On any failure the stack trace is printed and no image is set on the view.
                e.printStackTrace()
            }
        }
    }
}
