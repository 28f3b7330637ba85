package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.WarehouseHomeView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.WarehouseHomeInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

/**
 * Presenter of MyWarehouseActivity. WarehouseGoodsListFragment also holds one (attached to itself)
 * but calls nothing on it: its list comes from the activity's reply, so loadWarehouseHome is only
 * called by a WarehouseHomeView.
 */
class WarehouseHomePresenter : BasePresenter<WarehouseHomeView>() {

    fun loadWarehouseHome() {
        val disposable = apiService.getWarehouseHome(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<WarehouseHomeInfo>(view) {
                override fun onSuccess(result: WarehouseHomeInfo) {
                    view.showWarehouseHome(result)
                }
            })
        addDisposable(disposable)
    }
}
