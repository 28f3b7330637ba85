/*
 * Lists lucky-bag awards with picture, level icon, award time and a bean count. Both images are
 * fit-centered.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LuckyBagBeanAdapter : BaseListAdapter<LuckyBagAwardVO>(R.layout.item_award_gold) {
    override fun convert(holder: BaseViewHolder, item: LuckyBagAwardVO) {

        ImageLoaderManager.loadFitCenterWithDefaults(context, item.awardPic, holder.getView(R.id.iv_goods_cover))
        ImageLoaderManager.loadFitCenterWithDefaults(context, item.awardLevelIcon, holder.getView(R.id.mIVLevelIcon))
        holder.setText(R.id.mTvTime, item.awardTime)
        // The count text is always set, but the view is visible only when beanNum is non-empty. An
        // empty string hides it while it keeps its space in the layout.
        holder.setText(R.id.mTvCoinNum, item.beanNum)
            .setVisible(R.id.mTvCoinNum, item.beanNum.isNotEmpty())
    }
}
