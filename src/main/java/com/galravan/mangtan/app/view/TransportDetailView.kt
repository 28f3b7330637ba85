/*
 * Adds to the goods-item list view an abstract callback delivering transport detail info, which
 * implementers must supply.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.TransportDetailInfo
import com.galravan.mangtan.base.mvp.view.ListView

interface TransportDetailView : ListView<GoodsItem> {
    fun showTransportDetail(transportDetailInfo: TransportDetailInfo)
}
