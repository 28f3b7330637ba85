/*
 * Shows one product's detail screen: the product ID and source come from the launching intent,
 * GoodsPresenter loads the detail, and showGoodsDetail fills the prices, banner, description
 * images and action panels from the result. showGoodsDetail also caches the detail, service URL
 * and freight info that the click listeners read later, so a tap before the first load sees empty
 * or default values. The source string picks which panels show. The buy and collected flags are
 * compared against the exact text "True" and set price visibility, button layout and collection
 * state. Two main-thread event handlers request the same detail again, and showGoodsDetail then
 * redraws every view from the new data.
 */
package com.galravan.mangtan.app.ui.activity

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.PreviewImageAdapter
import com.galravan.mangtan.app.presenter.GoodsPresenter
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.view.GoodsDetailFooterView
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.FreightInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RefreshProductDetailEvent
import com.galravan.mangtan.base.ninegrid.BaseNineGridViewClickAdapter
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.utils.UrlUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * showGoodsDetail is this activity's override from GoodsDetailFooterView and is the one place
 * where a loaded detail is applied to the views.
 */
class ProductDetailActivity : BaseActivity<GoodsPresenter>() ,GoodsDetailFooterView{

    /**
     * Assigned only in showGoodsDetail. The exchange, buy and delivery taps read it, so they do
     * nothing until the first detail arrives.
     */
    private lateinit var goodsDetailInfo:GoodsDetailInfo
    // 商品ID
    private val goodsId: String by lazy { intent.getStringExtra(IntentParamKey.ID.name) ?: "" }
    // 商品来源类型
    private val source: String by lazy { intent.getStringExtra(IntentParamKey.SOURCE.name) ?: "" }
    /**
     * Holds the customer-service page opened by the service tap; it stays empty until
     * showGoodsDetail copies it from the detail.
     */
    private var serviceUrl:String=""
    /**
     * Starts as a default FreightInfo so the freight tap can show a popup before any detail has
     * loaded; each detail replaces it with info.freightInfo.
     */
    private var freightInfo: FreightInfo=FreightInfo()
    override fun initData(bundle: Bundle?) {
        actionBarHost.setStatusBarVisibility(false) // 隐藏状态栏
        actionBarHost.setTitleBarVisibility(false)  // 隐藏标题栏
        // Both extras fall back to an empty string, so a launch without them still sends a
        // request, with an empty ID and, later, the default panel layout.
        presenter.loadGoodsDetail(GoodsInfoForm(goodsId,source))
    }

    override fun initListeners() {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnThrottledClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_service_action).setOnThrottledClick {
            // The page opens only when checkLogin returns true, and the URL is still empty if the
            // detail has not arrived.
            if (UserManager.checkLogin()){
                BrowserActivity.start(mContext,getString(R.string.customer_service),serviceUrl)
            }
        }
        findViewById<TextView>(R.id.tv_collection_action).setOnThrottledClick {
            if (UserManager.checkLogin()){
                // The view's selected state serves as the collected flag: showGoodsDetail sets it
                // from info.collected, and this tap picks uncollect or collect from it.
                if (findViewById<TextView>(R.id.tv_collection_action).isSelected) {
                    presenter.uncollectGoods(GoodsInfoForm(goodsId,source))
                } else {
                    presenter.collectGoods(GoodsInfoForm(goodsId,source))
                }
            }
        }
        // Exchange and buy taps pass the tag "Buy", while the delivery-panel taps below pass
        // "PickUp"; the small and big exchange buttons make the same call.
        findViewById<ImageView>(R.id.iv_exchange_product).setOnThrottledClick {
            if (!::goodsDetailInfo.isInitialized) return@setOnThrottledClick
            //兑换实物
            DialogHelper.showExchangeDialog(goodsDetailInfo, "Buy",goodsId)
        }
        findViewById<ImageView>(R.id.iv_buy_now).setOnThrottledClick {
            if (!::goodsDetailInfo.isInitialized) return@setOnThrottledClick
            //立即获得
            DialogHelper.showGainProductDialog(goodsDetailInfo, "Buy")
        }
        // This is the delivery-panel counterpart of the exchange button, using the "PickUp" tag.
        findViewById<ImageView>(R.id.iv_exchange_beans).setOnThrottledClick {
            if (!::goodsDetailInfo.isInitialized) return@setOnThrottledClick
            DialogHelper.showExchangeDialog(goodsDetailInfo, "PickUp",goodsId)
        }
        findViewById<ImageView>(R.id.iv_delivery).setOnThrottledClick {
            if (!::goodsDetailInfo.isInitialized) return@setOnThrottledClick
            //立即获得
            DialogHelper.showGainProductDialog(goodsDetailInfo, "PickUp")
        }
        // This tap is not gated on goodsDetailInfo, so before the first load it shows the default
        // FreightInfo's text.
        findViewById<TextView>(R.id.tv_freight_info).setOnThrottledClick {
            DialogHelper.showPopup(
                act = mContext,
                title = "运费说明",
                content = freightInfo.info,
                cancelTxt = null,
                confirmText = "知道了"
            )
        }
        findViewById<ImageView>(R.id.iv_exchange_product_big).setOnThrottledClick {
            if (!::goodsDetailInfo.isInitialized) return@setOnThrottledClick
            //兑换实物
            DialogHelper.showExchangeDialog(goodsDetailInfo, "Buy",goodsId)
        }
    }

    override fun initPresenter() {
        // Creates the presenter that initData, the collection tap and both event handlers call.
        presenter=GoodsPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_product_detail

    override fun showGoodsDetail(info: GoodsDetailInfo) {
        // The cached fields are assigned before any view work so the listeners act on this detail.
        goodsDetailInfo=info
        serviceUrl=info.serviceUrl
        freightInfo=info.freightInfo
        findViewById<TextView>(R.id.tv_need_beans).text=info.beans.toString()

        // 商品名称
        findViewById<TextView>(R.id.tv_goods_name).text = info.goodsName
        findViewById<TextView>(R.id.tv_goods_name_single).text = info.goodsName
        // 商品价格
        findViewById<TextView>(R.id.tv_goods_price).text = AppState.formatPrice(info.price)

        // 商品原价
        findViewById<TextView>(R.id.tv_goods_original_price).apply {
            text = AppState.formatPrice(info.originPrice)
            // Assigning flags replaces any earlier paint flags with exactly strike-through and
            // anti-aliasing.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        // The comparison is exact and case-sensitive: "True" shows both prices, while "true",
        // "False" or any other value hides them.
        findViewById<TextView>(R.id.tv_goods_price).visibility = if (info.buy=="True") View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_goods_original_price).visibility = if (info.buy=="True") View.VISIBLE else View.GONE

        // 销量
        findViewById<TextView>(R.id.tv_sale_Num).text = info.saleNum
        findViewById<TextView>(R.id.tv_freight_info).text = "运费：".plus(info.freightInfo.name)
        //轮播图
        val slidePics=info.slidePics.split(",")
        findViewById<Banner<*,*>>(R.id.goods_cover_banner).addBannerLifecycleObserver(this)//添加生命周期观察者
            .setAdapter(SlidePicsBannerAdapter(slidePics))
            .setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any, position: Int) {
                    // The preview opens at the tapped index over the same list converted to CDN
                    // URLs, while the banner pages load the raw strings.
                    BaseNineGridViewClickAdapter.showImagePreview(mContext,position,slidePics.map { UrlUtils.toCdnUrl(it) })
                }
            })
            .setIndicator(CircleIndicator(mContext))
        // 商品介绍图片
        findViewById<RecyclerView>(R.id.introduce_recycler).apply {
            // A new adapter is built for every detail, so a refresh replaces the description image
            // list.
            adapter =PreviewImageAdapter(info.detailPics.split(","))
        }

        // 根据来源设置不同的显示逻辑
        when (source) {
            "BlindBox" -> {
                // blindBox: 隐藏其他面板，显示goods_name_single_panel
                findViewById<LinearLayout>(R.id.pay_panel).makeGone()
                findViewById<LinearLayout>(R.id.delivery_panel).makeGone()
                findViewById<LinearLayout>(R.id.product_detail_panel).makeGone()
                // The blind-box layout keeps only the single-name panel; pay, delivery and detail
                // panels are hidden.
                findViewById<LinearLayout>(R.id.goods_name_single_panel).makeVisible()
            }
            "PickUp" -> {
                // pickUp: 隐藏payPanel和productDetailPanel，显示deliveryPanel
                findViewById<LinearLayout>(R.id.pay_panel).makeGone()
                // Only this branch shows the delivery panel, whose buttons call the dialogs with
                // "PickUp".
                findViewById<LinearLayout>(R.id.delivery_panel).makeVisible()
                findViewById<LinearLayout>(R.id.product_detail_panel).makeGone()
                findViewById<LinearLayout>(R.id.goods_name_single_panel).makeVisible()

            }
            else -> {
                // 默认: 隐藏deliveryPanel，显示payPanel和productDetailPanel
                findViewById<LinearLayout>(R.id.pay_panel).makeVisible()
                findViewById<LinearLayout>(R.id.delivery_panel).makeGone()
                findViewById<LinearLayout>(R.id.product_detail_panel).makeVisible()
                findViewById<LinearLayout>(R.id.goods_name_single_panel).makeGone()
                // 按钮显示逻辑
                if (info.buy=="True") {
                    // A purchasable item gets the small exchange and buy-now buttons; otherwise
                    // only the large exchange button shows, e.g. buy "False" leaves just
                    // iv_exchange_product_big.
                    findViewById<ImageView>(R.id.iv_exchange_product).makeVisible()
                    findViewById<ImageView>(R.id.iv_buy_now).makeVisible()
                    findViewById<ImageView>(R.id.iv_exchange_product_big).makeGone()
                } else {
                    findViewById<ImageView>(R.id.iv_exchange_product).makeGone()
                    findViewById<ImageView>(R.id.iv_buy_now).makeGone()
                    findViewById<ImageView>(R.id.iv_exchange_product_big).makeVisible()
                }
            }
        }
        // Sets the state the collection tap reads, so after a reload the next tap chooses collect
        // or uncollect from the server's value.
        findViewById<TextView>(R.id.tv_collection_action).isSelected =
            info.collected=="True"
    }


    /**
     * This is an inner class so it can use the activity's mContext; each page loads fit-centre
     * with the square product drawable as its default image.
     */
    inner class SlidePicsBannerAdapter(data: List<String>) : BannerImageAdapter<String>(data) {
        override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
            ImageLoaderManager.loadScaled(mContext, data, holder.imageView,
                ImageLoaderManager.ScaleType.FITCENTER
                ,R.drawable.default_product_square)
        }
    }
        /**
         * Runs on the main thread and requests the detail again with the same ID and source, which
         * reruns showGoodsDetail.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onAppOnlineEvent(event: AppOnlineEvent) {
            presenter.loadGoodsDetail(GoodsInfoForm(goodsId,source))
        }
        /**
         * Performs the same reload as onAppOnlineEvent, triggered by a refresh event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onRefreshProductDetailEvent(event: RefreshProductDetailEvent) {
            presenter.loadGoodsDetail(GoodsInfoForm(goodsId,source))
        }
}
