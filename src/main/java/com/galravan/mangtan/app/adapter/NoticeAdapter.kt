/*
 * Renders message-center notices with title, time and content, plus an optional cover image and a
 * view-detail link. LoadMoreModule lets the list page in more notices.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.NoticeInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 消息中心适配器
 */
class NoticeAdapter : BaseListAdapter<NoticeInfo>(R.layout.item_notice), LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: NoticeInfo) {
        holder.setText(R.id.text_title, item.title)
        holder.setText(R.id.text_time, item.timeStr)
        holder.setText(R.id.text_content, item.content)
        
        // The cover is loaded only when pic is non-empty. The next line hides the cover otherwise,
        // so rows without a picture collapse instead of leaving an empty image slot.
        if (item.pic.isNotEmpty()) {
            ImageLoaderManager.loadWithDefaults(context, item.pic, holder.getView(R.id.img_cover))
        }
        
        // Visibility is set on every bind because holders are recycled. Without it, a row could
        // keep the cover state of the notice it showed before.
        holder.setGone(R.id.img_cover, item.pic.isEmpty())
        // The detail link is hidden when touchType is empty or exactly "None", and shown for any
        // other value.
        holder.setGone(R.id.text_view_detail, item.touchType.isEmpty() || item.touchType == "None")
    }
}
