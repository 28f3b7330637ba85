/*
 * Binds article rows: each row shows the item's picture, name and formatted price, and a tap opens
 * a detail screen chosen by the item's type string.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.mvp.module.bean.ArticleVO
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArticleAdapter(list:List<ArticleVO>) : BaseListAdapter<ArticleVO>(R.layout.item_article,list) {

    override fun convert(holder: BaseViewHolder, item: ArticleVO) {
        ImageLoaderManager.loadScaled(
            context, item.pic,
            holder.getView(R.id.goodtype_img),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.drawable.ic_default
        )
        holder.setText(R.id.record_title, item.name)
            .setText(R.id.number_text, AppState.formatPrice(item.price))
        // The click listener is set again on every bind, so a recycled row always navigates with
        // the item it now shows, not one it showed before.
        holder.itemView.setOnClickListener {
            // Only the exact strings "Goods" and "BlindBox" lead anywhere; any other type makes
            // the tap do nothing.
            if (item.type == "Goods"){
                ActivityNavigator.openProductDetail(item.id.toString(), "ViewLog")
            }else if (item.type == "BlindBox"){
                ActivityNavigator.openBlindBoxDetails(item.id.toString(),false)
            }
        }
    }

}
