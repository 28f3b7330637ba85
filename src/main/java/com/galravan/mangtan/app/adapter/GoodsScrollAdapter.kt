/*
 * Feeds a RecyclerView a goods list that seems to repeat without end. The adapter reports a huge
 * item count and maps each position back onto the real list. Each holder finds its two image views
 * once, and binding only loads the goods picture and level icon into them.
 */
package com.galravan.mangtan.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.app.R
import com.blankj.utilcode.util.ActivityUtils

class GoodsScrollAdapter(data: List<GoodsItem>, boxId: String) : RecyclerView.Adapter<GoodsScrollAdapter.GoodsScrollViewHolder>() {

    private val goodsList = data

    override fun onBindViewHolder(holder: GoodsScrollViewHolder, position: Int) {
        // Positions wrap around the list. With 4 goods, position 9 shows index 1. For an empty
        // list getItemCount returns 0, so this line never divides by zero.
        val item = goodsList[position % goodsList.size]
        // Both images load against the top activity from ActivityUtils, not the parent view's
        // context.
        ImageLoaderManager.loadWithDefaults(ActivityUtils.getTopActivity(), item.goodsPic, holder.coverImage)
        ImageLoaderManager.loadWithDefaults(ActivityUtils.getTopActivity(), item.levelIcon, holder.levelIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsScrollViewHolder =
        GoodsScrollViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_scoll, parent, false))

    // Endless scrolling: report a huge count while there is any data
    override fun getItemCount(): Int = if (goodsList.size > 0) Int.MAX_VALUE else 0

    /**
     * The image views are found once when the holder is created, so onBindViewHolder only sets
     * images.
     */
    class GoodsScrollViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.iv_goods_cover)
        val levelIcon = view.findViewById<ImageView>(R.id.iv_level_icon)

        init {
            view.findViewById<TextView>(R.id.mTvGoodName)
        }
    }
}
