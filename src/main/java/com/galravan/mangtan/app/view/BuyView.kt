/*
 * Callbacks for specification, buying info, order result with pay type, and collected state; all
 * four default to empty bodies, so implementers override only those they need.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.SpecificationInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface BuyView : BaseView {
    fun showSpecification(info: SpecificationInfo) {}

    fun showBuyingInfo(info: BuyingInfo) {}

    fun showOrderResult(result: OrderResultInfo, payType: String) {}

    fun setCollected(collected: Boolean) {}
}
