/*
 * Feeds goods into a banner carousel. Each page shows the goods picture, a level icon, the name
 * and a price. GoodsBannerHolder looks up its four views once per inflated page. onBindView
 * refills all of them on every bind, so a reused holder always shows the current item.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * 商品Banner适配器
 */
class GoodsBannerAdapter(bannerData: MutableList<GoodsItem>) : BannerAdapter<GoodsItem, GoodsBannerAdapter.GoodsBannerHolder>(bannerData) {
    
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): GoodsBannerHolder {
        return GoodsBannerHolder(BannerUtils.getView(parent, R.layout.item_blind_detail_banner_layout))
    }
    
    override fun onBindView(holder: GoodsBannerHolder, data: GoodsItem, position: Int, size: Int) {
        ImageLoaderManager.loadScaled(
            holder.itemView.context,
            data.goodsPic,
            holder.coverImage,
            ImageLoaderManager.ScaleType.FITCENTER,
            R.color.image_placeholder
        )
        // The level icon uses the default loading options rather than the fit-center scaling and
        // placeholder used for the cover.
        ImageLoaderManager.loadWithDefaults(holder.itemView.context, data.levelIcon1, holder.levelIconImage)
        holder.nameText.text = data.goodsName
        // showSymbol = false asks AppState.formatPrice to render the price without its symbol.
        holder.priceText.text = AppState.formatPrice(data.goodsPrice, showSymbol = false)
    }
    
    /**
     * Both the attach and detach overrides only call super. Unlike BoxBannerAdapter, nothing is
     * animated here.
     */
    override fun onViewAttachedToWindow(holder: GoodsBannerHolder) {
        super.onViewAttachedToWindow(holder)
    }
    
    override fun onViewDetachedFromWindow(holder: GoodsBannerHolder) {
        super.onViewDetachedFromWindow(holder)
    }
    
    inner class GoodsBannerHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val coverImage: ImageView = rootView.findViewById(R.id.iv_goods_cover)
        val levelIconImage: ImageView = rootView.findViewById(R.id.iv_goods_level_icon)
        val nameText: TextView = rootView.findViewById(R.id.tv_goods_name)
        val priceText: TextView = rootView.findViewById(R.id.tv_box_price)
    }
}
