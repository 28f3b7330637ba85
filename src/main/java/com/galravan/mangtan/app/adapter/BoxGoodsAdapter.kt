/*
 * Shows box rows with a cover picture, name, formatted price and a horizontal strip of goods
 * pictures. Each bind gives the row's inner RecyclerView a new BoxGoodsPicAdapter over that box's
 * goodsPics. That adapter holds the outer holder, so touches on the small pictures are handed to
 * the outer row's view.
 */
package com.galravan.mangtan.app.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxGoodsAdapter : BaseListAdapter<BoxInfo>(R.layout.item_open_history) {

    override fun convert(holder: BaseViewHolder, item: BoxInfo) {
        ImageLoaderManager.loadWithDefaults(
            context, item.boxPic,
            holder.getView(R.id.mIVImage)
        )
        holder.setText(R.id.mTvBoxName, item.boxName)

        // The price text is built by AppState.buildPriceSpan from boxPrice rather than set as the
        // raw value.
        holder.setText(
            R.id.mTvBoxPrice,
            AppState.buildPriceSpan(item.boxPrice)
        )
        // A fresh inner adapter is set on every bind, so a recycled row shows the current box's
        // pictures and forwards touches to its current holder.
        holder.getView<RecyclerView>(R.id.rv).adapter = BoxGoodsPicAdapter(item.goodsPics, holder)
    }


    /**
     * Inner adapter for one row's picture strip; parentHolder is the outer row whose item view
     * receives the forwarded touch events.
     */
    class BoxGoodsPicAdapter(data: List<String?>, private val parentHolder: BaseViewHolder) : BaseListAdapter<String?>(
        R.layout.item_box_goods_pic_small,
        data
    ) {
        // Forward touches to the parent item so the whole row reacts to them
        @SuppressLint("ClickableViewAccessibility")
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            // The listener returns whatever the parent's onTouchEvent returns, so the parent
            // decides whether the gesture is consumed.
            viewHolder.itemView.setOnTouchListener { v, event ->
                parentHolder.itemView.onTouchEvent(event)
            }
        }

        override fun convert(holder: BaseViewHolder, item: String?) {
            ImageLoaderManager.loadWithDefaults(context, item,
                holder.getView(R.id.mIVImage))
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // The inner RecyclerView can be attached to again each time a rebind sets a new
            // adapter, and this check stops a second 6dp start offset from stacking on top of the
            // first.
            if (recyclerView.itemDecorationCount < 1)
                recyclerView.addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(6F)))
            // The strip runs horizontally in normal left-to-right order, because reverseLayout is
            // false.
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }


}
