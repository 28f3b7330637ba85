/*
 * Lists lucky-bag awards with picture, level icon, date text and award name.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LuckyBagAwardAdapter : BaseListAdapter<LuckyBagAwardVO>(R.layout.item_award) {
    override fun convert(holder: BaseViewHolder, item: LuckyBagAwardVO) {
        // The award picture is fitted whole inside its view, while the level icon below is
        // center-cropped to fill its view.
        ImageLoaderManager.loadFitCenterWithDefaults(
            context, item.awardPic,
            holder.getView(R.id.iv_goods_cover)
        )
        ImageLoaderManager.loadCenterCropWithDefaults(
            context, item.levelIcon,
            holder.getView(R.id.mIVLevelIcon)
        )
        holder.setText(R.id.mTvTime, item.dateStr)
        holder.setText(R.id.mTvGoodName, item.awardName)
    }
}
