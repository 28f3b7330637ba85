/*
 * Shows each BoxInfo as a card with its picture, name, formatted price and a nested grid of goods
 * pictures. Every bind gives the card's inner RecyclerView a new BoxGoodsAdapter built from the
 * box's goodsPics and the outer holder. The inner adapter passes touches on its pictures to the
 * outer card view. When it is attached, it sets the inner list's spacing and span layout.
 */
package com.galravan.mangtan.app.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.widget.decoration.SpacingDecoration
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxAdapter : BaseListAdapter<BoxInfo>(R.layout.item_box) {
    init {
        // The list screens pick a box on a child click: its picture, name or price.
        addChildClickViewIds(R.id.imgBox, R.id.tvBoxName, R.id.tvBoxPrice)
    }

    /**
     * parentHolder is the outer card's holder; it is kept only so inner item touches can be handed
     * to its itemView.
     */
    class BoxGoodsAdapter(data: List<String>, private val parentHolder: BaseViewHolder) :
        BaseListAdapter<String>(R.layout.item_box_goods, data) {

        override fun convert(holder: BaseViewHolder, item: String) {
            ImageLoaderManager.loadWithDefaults(context, item, holder.getView<ImageView>(R.id.ivPic))
        }

        /**
         * Whatever the outer itemView's onTouchEvent returns is returned here, so the outer card
         * decides whether the touch is consumed.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            // 将触摸事件交给父 itemView 处理
            viewHolder.itemView.setOnTouchListener { _, event ->
                parentHolder.itemView.onTouchEvent(event)
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

            // Only the first attach adds the 4dp SpacingDecoration; without the count check each
            // re-attach would stack another one.
            if (recyclerView.itemDecorationCount < 1) {
                recyclerView.addItemDecoration(
                    SpacingDecoration(
                        com.blankj.utilcode.util.SizeUtils.dp2px(4.0f),
                        com.blankj.utilcode.util.SizeUtils.dp2px(4.0f),
                        0,
                        0
                    )
                )
            }

            // Eight columns: positions 0, 1 and 2 each take a 2×2 block, so the first three
            // pictures show larger than the 1×1 ones after them.
            recyclerView.layoutManager = SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 8).apply {
                spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
                    when (position) {
                        0, 1, 2 -> SpanSize(2, 2)
                        else -> SpanSize(1, 1)
                    }
                }
            }

        }
    }

    override fun convert(holder: BaseViewHolder, item: BoxInfo) {
        ImageLoaderManager.loadScaled(
            context,
            item.boxPic,
            holder.getView<ImageView>(R.id.imgBox),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.ic_default
        )
        holder.setText(R.id.tvBoxName, item.boxName)
        holder.setText(R.id.tvBoxPrice, AppState.formatPrice(item.boxPrice))

        val recycler = holder.getView<RecyclerView>(R.id.recyclerGoods)
        recycler.adapter = BoxGoodsAdapter(item.goodsPics, holder)
    }
}
