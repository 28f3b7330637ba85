/*
 * Extends the goods-item list view with three abstract callbacks, none with a default body, that
 * deliver blind-box detail, a buying count with its info, and runway entries.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.view.ListView

interface BlindBoxDetailView : ListView<GoodsItem> {
    fun showBlindBoxDetail(blindBoxDetail: BlindBoxDetail)

    fun showBuyingCount(buyingInfo: BuyingInfo, count: Int)

    fun showRunway(runwayInfoList: List<RunwayInfo>)
}
