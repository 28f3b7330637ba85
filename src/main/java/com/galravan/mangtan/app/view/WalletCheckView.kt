/*
 * Three abstract callbacks, none with a default, deliver wallet home info, a check-order result,
 * and an order result with its pay type.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.WalletHomeInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface WalletCheckView : BaseView {
    fun showWalletHome(walletHomeInfo: WalletHomeInfo)

    fun showCheckOrderResult(checkOrderResultInfo: CheckOrderResultInfo)

    fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String)
}
