/*
 * Binds the user's own topics for one status given at construction. That status decides, for every
 * row alike, the badge icon and whether the success tag or the time is shown. The action image is
 * registered for child clicks so the owner's listener handles it.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TopicStatusAdapter(private val sayStatus: String) :
    BaseListAdapter<TopicInfo>(R.layout.item_my_topic) {

    init {
        addChildClickViewIds(R.id.action_image)
    }

    override fun convert(holder: BaseViewHolder, item: TopicInfo) {
        ImageLoaderManager.loadWithDefaults(
            context, item.firstPic,
            holder.getView(R.id.photo_image)
        )
        holder.setText(R.id.title_text, item.title)
            .setText(R.id.time_text, item.createTime)
            .setText(R.id.tv_like, item.thumbsUp.toString())
            .setVisible(R.id.tag_success,sayStatus == "Succ")
            .setGone(R.id.time_text,sayStatus == "Succ")

        val imageView = holder.getView<View>(R.id.like_img)
        imageView.isSelected = true
        holder.setImageResource(R.id.my_status_image, AppState.getStatusBadgeIcon(sayStatus))
    }


}
