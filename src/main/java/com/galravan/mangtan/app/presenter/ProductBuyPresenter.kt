package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.BuyView
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsOrderForm
import com.galravan.mangtan.base.mvp.module.bean.OrderContent
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.RefreshCollectListEvent
import com.galravan.mangtan.base.mvp.module.bean.RefreshProductDetailEvent
import com.galravan.mangtan.base.mvp.module.bean.SkuInfoForm
import com.galravan.mangtan.base.mvp.module.bean.SpecificationInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Presenter for buying or picking up a mall product: the spec sheet and collect button of
 * GainProductDialog, and the checkout of GainProductActivity.
 */
class ProductBuyPresenter : BasePresenter<BuyView>() {

    /**
     * Prices the checkout for the chosen goods, SKU, quantity and address.
     */
    fun loadBuyingInfo(form: BuyingForm) {
        val disposable = apiService.getGoodsBuyingInfo(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<BuyingInfo>(view) {
                override fun onSuccess(result: BuyingInfo) {
                    view.showBuyingInfo(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Creates the goods order. The view gets the payType sent, to start the matching payment.
     */
    fun submitOrder(form: GoodsOrderForm) {
        val disposable = apiService.getGoodsOrder(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<OrderResultInfo>(view) {
                override fun onSuccess(result: OrderResultInfo) {
                    // String content is an Alipay order string, a map is a WeChat order
                    val content = result.content
                    if (content is String) {
                        result.alipayOrderInfo = content
                    } else if (content is Map<*, *>) {
                        result.wxOrderInfo = GsonUtils.fromJson(GsonUtils.toJson(content), OrderContent::class.java)
                    }
                    view.showOrderResult(result, form.payType)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Loads the specs of the goods: one skuId for a single SKU, otherwise the spec groups.
     */
    fun loadSkuInfo(form: SkuInfoForm) {
        val disposable = apiService.getGoodsSkuInfo(form)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<SpecificationInfo>(view) {
                override fun onSuccess(result: SpecificationInfo) {
                    view.showSpecification(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * On success the view's collect button turns on,
     * and the collect list and the product page behind the dialog reload.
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
