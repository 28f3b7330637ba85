/*
 * Declares one abstract callback passing goods detail info to the implementing view.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface GoodsDetailFooterView : BaseView {
    fun showGoodsDetail(goodsDetailInfo: GoodsDetailInfo)
}
