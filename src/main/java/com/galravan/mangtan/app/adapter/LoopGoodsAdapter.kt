/*
 * Drives an endlessly scrolling goods strip from a plain RecyclerView.Adapter. items is the very
 * list passed to the constructor, and replaceData refills it in place before a full refresh. Each
 * bind maps the huge position back onto a real item. It loads the item's cover and level icon with
 * the top activity as context, and attaches a listener that opens its product detail.
 */
package com.galravan.mangtan.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.utils.ImageLoaderManager

/**
 * 无限循环商品列表适配器
 * <p>
 * 通过 getItemCount() 返回 Int.MAX_VALUE 实现无限滑动。
 * onBindViewHolder 用 position % items.size 取实际数据。
 */
class LoopGoodsAdapter(data: MutableList<GoodsItem>) : RecyclerView.Adapter<LoopGoodsAdapter.GoodsViewHolder>() {

    private val items: MutableList<GoodsItem> = data

    fun replaceData(data: List<GoodsItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returning 0 when empty also keeps onBindViewHolder from computing position % 0.
     */
    override fun getItemCount(): Int =
        if (items.size > 0) Int.MAX_VALUE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_goods_scroll_layout, parent, false)
        return GoodsViewHolder(view)
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        // With 3 items, position 7 binds items[1] and position 9 binds items[0].
        val item = items[position % items.size]

        holder.nameText.text = item.goodsName
        ImageLoaderManager.loadWithDefaults(
            com.blankj.utilcode.util.ActivityUtils.getTopActivity(), item.goodsPic, holder.coverImage
        )
        ImageLoaderManager.loadWithDefaults(
            com.blankj.utilcode.util.ActivityUtils.getTopActivity(), item.levelIcon, holder.levelIcon
        )
        // A new listener per bind ties the click to the item now shown, not the one the view
        // showed before.
        holder.itemView.setOnClickListener(GoodsClickListener(item))
    }

    /**
     * Looks up the three views once per holder so every bind reuses them.
     */
    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var rootView: View = view
        val coverImage: ImageView = rootView.findViewById(R.id.iv_goods_cover)
        val levelIcon: ImageView = rootView.findViewById(R.id.iv_level_icon)
        val nameText: TextView = rootView.findViewById(R.id.tvGoodsName)
    }

    private class GoodsClickListener(private val item: GoodsItem) : View.OnClickListener {
        override fun onClick(v: View) {
            ActivityNavigator.openProductDetail(item.goodsId, "BlindBox")
        }
    }
}
