package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * setCollected and onGoodsExchanged are separate abstract callbacks, so an implementer must handle
 * both.
 */
interface GoodsDetailView : BaseView {
    fun showGoodsDetail(goodsDetailInfo: GoodsDetailInfo)

    fun setCollected(collected: Boolean)

    fun onGoodsExchanged(voidResult: VoidResult)

    fun onWarehouseExchanged(voidResult: VoidResult)
}
