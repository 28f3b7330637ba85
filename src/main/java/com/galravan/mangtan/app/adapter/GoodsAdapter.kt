/*
 * Lists mall goods with picture, name, yuan price and a beans figure, and opens product detail on
 * a row tap, tagged with the sourceType given at construction. setList keeps a fixed-height empty
 * footer on short lists.
 */
package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.NumberUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsAdapter(
    private val sourceType: String
) : BaseListAdapter<GoodsItem>(R.layout.item_mall_rv) {

    /**
     * One image view is created per adapter and reused, so adding and removing always refer to the
     * same footer instance.
     */
    private var footerView = createFooterView()

    private fun createFooterView(): View {
        // The view is built from whatever activity is on top when the adapter is created, and is
        // full width and 230 dp high.
        return ImageView(ActivityUtils.getTopActivity()).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(230f)
            )
        }
    }

    override fun setList(collection: Collection<GoodsItem>?) {
        super.setList(collection)
        // Example: 2 items go to the footer branch and add it only while footerLayoutCount < 1; null or 3+ items
        // go to removeFooterView(footerView).
        if (collection != null && collection.size < 3) {
            // Skipped while any footer is already attached, so repeated short lists do not stack
            // footers.
            if (footerLayoutCount < 1) {
                addFooterView(footerView)
            }
        } else {
            removeFooterView(footerView)
        }
    }

    override fun setOnItemClick(v: View, position: Int) {
        ActivityNavigator.openProductDetail(data[position].goodsId, sourceType)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        ImageLoaderManager.loadWithDefaults(
            context, item.goodsPic,
            holder.getView(R.id.goodtype_img)
        )
        holder.setText(R.id.record_title, item.goodsName)
            .setText(
                R.id.number_text, Utils.getApp().getString(
                    R.string.yuan_price_text,
                    NumberUtils.format(item.price.toDouble(), 2)
                )
            )
            .setGone(R.id.number_text,item.buy == "False")
            .setText(R.id.mall_per_text, context.getString(R.string.beans_text, item.beans))
    }
}
