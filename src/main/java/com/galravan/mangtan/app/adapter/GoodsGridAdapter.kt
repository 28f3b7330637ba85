/*
 * Fills a grid of GoodsItem cells with name, formatted price, cover and level icon, and handles
 * cell taps itself by registering as its own item-click listener.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.ImageView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Grid of blind-box goods; onItemClick opens the product detail with source "BlindBox".
 */
class GoodsGridAdapter(list: List<GoodsItem>) : BaseListAdapter<GoodsItem>(R.layout.item_blind_goods_grid, list),
    OnItemClickListener {

    init {
        // Registering in init means taps work as soon as the adapter is built, with no setup by
        // the screen.
        setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped item is read back from the adapter that reported the click and cast to
        // GoodsItem, so this listener only fits adapters holding GoodsItem data.
        ActivityNavigator.openProductDetail((adapter.data[position] as GoodsItem).goodsId, "BlindBox")
    }

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val ivCover = holder.getView<ImageView>(R.id.iv_goods_cover)
        val ivLevelTag = holder.getView<ImageView>(R.id.iv_level_icon)
        holder.setText(R.id.tvGoodsName, item.goodsName)
        holder.setText(R.id.tvGoodsPrice, AppState.formatPrice(item.goodsPrice))
        ImageLoaderManager.loadWithDefaults(context, item.goodsPic, ivCover)
        ImageLoaderManager.loadWithDefaults(context, item.levelIcon, ivLevelTag)
    }
}
