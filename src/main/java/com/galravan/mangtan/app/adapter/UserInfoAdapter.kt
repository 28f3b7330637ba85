/*
 * Shows user rows with an avatar and a nickname, and routes taps on the right-hand icon to the
 * child click listener.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 用户信息适配器
 */
class UserInfoAdapter : BaseListAdapter<UserBasicInfo>(R.layout.item_user_info) {
    
    init {
        // Taps on img_right go to the adapter's child click listener, not to the item click
        // listener.
        addChildClickViewIds(R.id.img_right)
    }
    
    protected override fun convert(holder: BaseViewHolder, item: UserBasicInfo) {
        ImageLoaderManager.loadWithDefaults(context, item.headPic, holder.getView(R.id.img_avatar))
        holder.setText(R.id.text_nickname, item.nickname)
    }
}
