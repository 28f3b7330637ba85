/*
 * Pages through the collected goods list and removes one item from that collection. Each request
 * goes through RxUtils.ioToMainTransformer, its BaseSubscriber is registered with addDisposable,
 * and the view is called only from onSuccess.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.GoodsListView
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class GoodsCollectPresenter : BasePresenter<GoodsListView>() {
    /**
     * offset is sent as is in an OffsetForm; the presenter keeps no paging state, so the caller
     * tracks which page comes next.
     */
    fun loadCollectList(offset: Int) {
        apiService.goodsCollectList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<GoodsItem>>(view) {
                override fun onSuccess(data: RootListData<GoodsItem>) {
                    // The page goes to the view unchanged, with null for the second argument.
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }
    }

    /**
     * position comes from the caller and is handed back unchanged, only after the uncollect
     * succeeds.
     */
    fun cancelCollect(goodsId: String, position: Int) {
        apiService.goodsUnCollect(GoodsInfoForm(goodsId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    view.onCollectCancelled(position)
                }

            }).run {
                addDisposable(this)
            }
    }
}
