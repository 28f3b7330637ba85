package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.GoodsDetailView
import com.galravan.mangtan.base.mvp.module.bean.ExchangeForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.RefreshCollectListEvent
import com.galravan.mangtan.base.mvp.module.bean.RefreshProductDetailEvent
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Presenter of ExchangeDialog: beans for a mall product (source Buy), a warehouse item for beans
 * (source PickUp), and the collect button.
 */
class ProductDetailPresenter : BasePresenter<GoodsDetailView>() {

    /**
     * Loads what one warehouse item is worth in beans (gainBeans), how many are held (maxNum) and
     * the user's beans.
     */
    fun exchangeWarehouseBeans(form: GoodsInfoForm) {
        val disposable = apiService.exchangeWarehouseBeans(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<GoodsDetailInfo>(view) {
                override fun onSuccess(result: GoodsDetailInfo) {
                    view.showGoodsDetail(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Pays beans for quantity of the goods, which go to the warehouse.
     */
    fun exchangeGoods(form: ExchangeForm) {
        val disposable = apiService.getGoodsExchange(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    // The user's beans changed, so the product page behind the dialog reloads.
                    EventBus.getDefault().post(RefreshProductDetailEvent())
                    view.onGoodsExchanged(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Turns quantity of a warehouse item into beans.
     */
    fun exchangeWarehouse(form: ExchangeForm) {
        val disposable = apiService.getWarehouseExchange(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    EventBus.getDefault().post(RefreshProductDetailEvent())
                    view.onWarehouseExchanged(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * On success the dialog's collect button turns on, and the collect list and the product page
     * behind the dialog reload.
     */
    fun collectGoods(goodsId: String) {
        val disposable = apiService.goodsCollect(GoodsInfoForm(goodsId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view, false) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("收藏成功")
                    view.setCollected(true)
                    EventBus.getDefault().post(RefreshCollectListEvent())
                    EventBus.getDefault().post(RefreshProductDetailEvent())
                }
            })
        addDisposable(disposable)
    }

    fun uncollectGoods(goodsId: String) {
        val disposable = apiService.goodsUnCollect(GoodsInfoForm(goodsId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view, false) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("已取消收藏")
                    view.setCollected(false)
                    EventBus.getDefault().post(RefreshCollectListEvent())
                    EventBus.getDefault().post(RefreshProductDetailEvent())
                }
            })
        addDisposable(disposable)
    }
}
