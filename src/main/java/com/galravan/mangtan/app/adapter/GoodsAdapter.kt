package com.galravan.mangtan.app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.a
import com.blankj.utilcode.util.b0
import com.blankj.utilcode.util.g0
import com.blankj.utilcode.util.s
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsAdapter(
    private val sourceType: String
) : BaseListAdapter<GoodsItem>(R.layout.item_mall_rv) {

    /**
     * One footer view for the adapter's lifetime, reused across list updates.
     */
    private var footerView = createFooterView()

    private fun createFooterView(): View {
        return ImageView(a.e()).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                b0.a(230f)
            )
        }
    }

    override fun Z(collection: Collection<GoodsItem>?) {
        super.Z(collection)
        // Example: 2 items go to the footer branch and add it only while w() < 1; null or 3+ items
        // go to T(footerView).
        if (collection != null && collection.size < 3) {
            if (w() < 1) {
                addFooterView(footerView)
            }
        } else {
            T(footerView)
        }
    }

    override fun e0(v: View, position: Int) {
        // The detail screen receives this adapter's sourceType with the goods id.
        ActivityNavigator.openProductDetail(data[position].goodsId, sourceType)
    }

    override fun m(holder: BaseViewHolder, item: GoodsItem) {
        ImageLoaderManager.loadWithDefaults(
            t(), item.goodsPic,
            holder.getView(R.id.goodtype_img)
        )
        // The price is hidden when buy is exactly "False"; the beans line always shows.
        holder.setText(R.id.record_title, item.goodsName)
            .setText(
                R.id.number_text, g0.a().getString(
                    R.string.yuan_price_text,
                    s.b(item.price.toDouble(), 2)
                )
            )
            .setGone(R.id.number_text,item.buy == "False")
            .setText(R.id.mall_per_text, t().getString(R.string.beans_text, item.beans))
    }
}
