/*
 * Binds each GoodsItem to an item_freight row with its cover image, name, quantity and
 * exchangeable beans; taps on the close button, switch and container go to the owner's child-click
 * listener.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import android.widget.ImageView
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WarehouseGoodsAdapter : BaseListAdapter<GoodsItem>(R.layout.item_freight) {
    init {
        // These three views send child-click events to the owner instead of a row click.
        addChildClickViewIds(R.id.ivClose, R.id.switch_compat, R.id.flContainer)
    }
    /**
     * Runs for each bound row and sets every field each time, so a recycled view keeps nothing
     * from its previous item.
     */
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val mIVImage = holder.getView<ImageView>(R.id.iv_goods_cover)
        ImageLoaderManager.loadWithDefaults(context, item.goodsPic,
            mIVImage)

        holder.setText(R.id.mTvGoodName, item.goodsName)
        // The quantity gets an "x" prefix, so 3 shows as "x3".
        holder.setText(R.id.tvCount, "x"+item.quantity)
        // Fixed label followed by exchangeBeans.
        holder.setText(R.id.mTvExchangeBeanDesc, "可兑芒豆："+item.exchangeBeans)
    }
}
