/*
 * Binds GoodsItem entries into item_block_market_goods with cover, name and a price formatted by
 * AppState.formatPrice.
 */
package com.galravan.mangtan.app.adapter

import android.widget.ImageView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 商品列表适配器，显示图片、名称和价格。
 */
class SimpleGoodsAdapter : BaseListAdapter<GoodsItem>(R.layout.item_block_market_goods) {

    init {
        // Taps anywhere on clRoot reach the screen through the child-click listener, not the
        // item-click one.
        addChildClickViewIds(R.id.clRoot)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val ivCover = holder.getView<ImageView>(R.id.iv_goods_cover)
        ImageLoaderManager.loadWithDefaults(context, item.goodsPic, ivCover)
        holder.setText(R.id.tvGoodsName, item.goodsName)
        // This uses item.price, as GoodsListAdapter does, rather than goodsPrice.
        holder.setText(R.id.tvGoodsPrice, AppState.formatPrice(item.price))
    }
}
