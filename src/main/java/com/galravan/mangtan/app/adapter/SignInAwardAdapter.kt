/*
 * Shows each sign-in award only as its goods picture, fit-centered with image_default_ratio as the
 * default drawable. No text is bound.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.SignInAwardVO
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SignInAwardAdapter : BaseListAdapter<SignInAwardVO>(R.layout.item_week_award) {
    override fun convert(holder: BaseViewHolder, item: SignInAwardVO) {
        ImageLoaderManager.loadScaled(
            context,
            item.goodsPic,
            holder.getView(R.id.iv_goods_cover),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.image_default_ratio
        )
    }
}
