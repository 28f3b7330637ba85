/*
 * Binds topic cards of varying image height with cover, avatar, title, nickname, likes and an
 * optional tag. setList takes a mutable copy, and addData appends to it with a range insert offset
 * past any headers, so paging adds rows without rebinding the whole list.
 */
package com.galravan.mangtan.app.adapter

import android.widget.ImageView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TopicAdapter : BaseListAdapter<TopicInfo>(R.layout.item_topic) {
    override fun setList(collection: Collection<TopicInfo>?) {
        // Copying to a mutable list lets addData append directly to data without altering the
        // caller's collection.
        super.setList(collection?.toMutableList())
    }

    override fun addData(newData: Collection<TopicInfo>) {
        data.addAll(newData)
        // Insert start: with 10 items and 5 new, data holds 15, so 15 - 5 + headerLayoutCount = 10 + headerLayoutCount.
        notifyItemRangeInserted(data.size - newData.size + headerLayoutCount, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    override fun convert(holder: BaseViewHolder, item: TopicInfo) {
        holder.getView<ImageView>(R.id.photo_image).run {
            // The cover height comes from the item, so each card sizes its image before the
            // picture is loaded.
            layoutParams.height = item.imgHeight
            ImageLoaderManager.loadCenterCropWithDefaults(
                context, item.firstPic, this
            )
        }

        ImageLoaderManager.loadWithDefaults(
            context, item.headPic,
            holder.getView(R.id.avatar_image)
        )
        holder.setText(R.id.title_text, item.title)
            .setText(R.id.talk_name, item.nickname)
            .setText(R.id.like_text, item.thumbsUp)
        val imageView = holder.getView<ImageView>(R.id.like_image)
        // Shown as liked only when isThumbs is exactly "True".
        imageView.isSelected = item.isThumbs == "True"
        // An empty tag icon hides the tag row, though the icon load and description below still
        // run.
        holder.setGone(R.id.tag_flow, item.tagVO.icon.isEmpty())
        ImageLoaderManager.loadScaled(
            context, item.tagVO.icon,
            holder.getView(R.id.flow_image),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.ic_default
        )
        holder.setText(R.id.flow_des, item.tagVO.desc)
    }

    // Every position gets its own view type
    override fun getDefItemViewType(position: Int): Int = position

}
