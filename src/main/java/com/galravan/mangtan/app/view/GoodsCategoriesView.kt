/*
 * Declares one abstract callback that hands goods categories to the implementing screen.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.mvp.view.BaseView

interface GoodsCategoriesView : BaseView {
    fun showGoodsCategories(goodsCategories: GoodsCategories)
}
