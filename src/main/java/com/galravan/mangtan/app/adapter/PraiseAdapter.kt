/*
 * Lists likes the user has received: the liker's nickname and avatar, the time, and the item's
 * sayFirstPic image. LoadMoreModule enables paged loading.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.PraiseInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 被赞适配器
 */
class PraiseAdapter : BaseListAdapter<PraiseInfo>(R.layout.item_praise), LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: PraiseInfo) {
        holder.setText(R.id.text_from_name, item.nickname)
        holder.setText(R.id.text_time, item.createTime)
        // Both images use the default loader options, with no check for an empty URL.
        ImageLoaderManager.loadWithDefaults(context, item.sayFirstPic, holder.getView(R.id.img_praise_cover))
        ImageLoaderManager.loadWithDefaults(context, item.headPic, holder.getView(R.id.img_praise_avatar))
    }
}
