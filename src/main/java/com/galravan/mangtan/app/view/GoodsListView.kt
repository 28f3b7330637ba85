package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.view.ListView

/**
 * goodsCount is a plain Int, and this contract enforces no range or sign.
 */
interface GoodsListView : ListView<GoodsItem> {
    fun showGoodsCount(goodsCount: Int)
}
