/*
 * Callbacks for blind-box home data, stats, runway entries and buying count; the first three
 * default to empty bodies.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.BlindBoxHome
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxStat
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface BlindBoxHomeView : BaseView {
    fun showBlindBoxHome(info: BlindBoxHome) {}

    fun showBlindBoxStat(stat: BlindBoxStat) {}

    fun showRunway(list: List<RunwayInfo>) {}

    /**
     * No default body, so implementers must supply it.
     */
    fun showBuyingCount(buyingInfo: BuyingInfo, count: Int)
}
