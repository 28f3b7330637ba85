/*
 * Shows goods details and adds or removes a goods item from the user's favourites. After a collect
 * or uncollect call succeeds, it shows a short toast and reloads the details with the same form so
 * the footer reflects the new state. It also posts RefreshCollectListEvent on the default EventBus
 * so any favourites list subscribed elsewhere can refresh. Every request, including the reload,
 * registers its own disposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.GoodsDetailFooterView
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.RefreshCollectListEvent
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus

class GoodsPresenter : BasePresenter<GoodsDetailFooterView>() {

    fun loadGoodsDetail(form: GoodsInfoForm) {
        val disposable = apiService.getGoodsDetails(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<GoodsDetailInfo>(view) {
                override fun onSuccess(result: GoodsDetailInfo) {
                    view.showGoodsDetail(result)
                }
            })
        addDisposable(disposable)
    }

    fun collectGoods(form: GoodsInfoForm) {
        val disposable = apiService.goodsCollect(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view,false) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("收藏成功")
                    // The reload starts a separate request. The event below is posted right away,
                    // without waiting for the reload to finish.
                    loadGoodsDetail(form)
                    EventBus.getDefault().post(RefreshCollectListEvent())
                }
            })
        addDisposable(disposable)
    }

    /**
     * Mirrors collectGoods with the unfavourite endpoint. It runs the same reload-and-event
     * sequence after a different toast.
     */
    fun uncollectGoods(form: GoodsInfoForm) {
        val disposable = apiService.goodsUnCollect(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view,false) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("已取消收藏")
                    loadGoodsDetail(form)
                    EventBus.getDefault().post(RefreshCollectListEvent())
                }
            })
        addDisposable(disposable)
    }
}
