package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.view.ListView

/**
 * position is the list position of the goods whose collect was cancelled.
 */
interface GoodsListView : ListView<GoodsItem> {
    fun onCollectCancelled(position: Int)
}
