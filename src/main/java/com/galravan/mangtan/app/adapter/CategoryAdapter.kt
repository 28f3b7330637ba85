/*
 * Binds each category item to a cell that shows its picture, loaded with the default options, and
 * its name as the title.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.CategoryItem
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CategoryAdapter : BaseListAdapter<CategoryItem>(R.layout.item_category) {
    override fun convert(holder: BaseViewHolder, item: CategoryItem) {
        ImageLoaderManager.loadWithDefaults(context, item.pic, holder.getView(R.id.iv))
        holder.setText(R.id.mTvTitle, item.name)
    }

}
