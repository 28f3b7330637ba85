package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.TransportDetailView
import com.galravan.mangtan.base.mvp.module.bean.OrderNoForm
import com.galravan.mangtan.base.mvp.module.bean.TransportDetailInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

/**
 * Presenter of TransportDetailsActivity: the tracking header and, as the screen's list, the
 * recommended goods, both from one request.
 */
class TransportDetailPresenter : BasePresenter<TransportDetailView>() {

    fun loadTransportDetail(orderId: String) {
        val disposable = apiService.getTransportDetail(OrderNoForm(orderId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<TransportDetailInfo>(view) {
                override fun onSuccess(result: TransportDetailInfo) {
                    view.showTransportDetail(result)
                    // One page holding every recommended goods item; there is no next page.
                    view.onDataLoaded(RootListData(result.recomGoods), null)
                }
            })
        addDisposable(disposable)
    }
}
