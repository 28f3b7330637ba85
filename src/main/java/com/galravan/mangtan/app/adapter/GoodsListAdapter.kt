/*
 * Binds GoodsItem rows with cover, name and formatted price, and gives only the last row extra
 * bottom space.
 */
package com.galravan.mangtan.app.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsListAdapter : BaseListAdapter<GoodsItem>(R.layout.item_goods_list) {
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val ivCover: ImageView = holder.getView(R.id.iv_goods_cover)
        ImageLoaderManager.loadWithDefaults(context, item.goodsPic, ivCover)
        holder.setText(R.id.tvGoodsName, item.goodsName)
        holder.setText(R.id.tvGoodsPrice, AppState.formatPrice(item.price))

        // The last row gets a 12dp bottom margin; with 5 items, only position 4 gets it.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = com.blankj.utilcode.util.SizeUtils.dp2px(12.0f)
        } else {
            // The margin is reset to 0 because rows are recycled, and a view that once sat last
            // would otherwise keep its 12dp after moving up.
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = 0
        }
    }
}
