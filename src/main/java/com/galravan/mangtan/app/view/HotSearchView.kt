/*
 * Adds to the goods-item list view a hot-search callback that defaults to an empty body.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.view.ListView

interface HotSearchView : ListView<GoodsItem> {
    fun showHotSearch(hotSearchList: List<SearchQuickEntity>) {}
}
