/*
 * Shows one blind box's detail screen for the box id passed in the intent, and lets the user buy
 * one or three boxes from it. On start the presenter is asked to poll the runway messages and load
 * the box details. The presenter answers through showRunway, showBlindBoxDetail and
 * showBuyingCount, which fill the views or open the order dialog. The last loaded detail is kept
 * in blindBoxDetail, which the service, rules and more-goods clicks read. Pausing stops the
 * auto-scrolling views and resuming restarts them, and an AppOnlineEvent reloads the details.
 */
package com.galravan.mangtan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxDetailPresenter
import com.galravan.mangtan.app.view.BlindBoxDetailView
import com.galravan.mangtan.app.adapter.GoodsBannerAdapter
import com.galravan.mangtan.app.adapter.LoopGoodsAdapter
import com.galravan.mangtan.app.adapter.ProbabilityAdapter
import com.galravan.mangtan.app.dialog.BlindBoxOrderInfoDialog
import com.galravan.mangtan.app.dialog.MoreGoodsDialog
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.ShowCaseHelper
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.lxj.xpopup.XPopup
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_blind_box_details_v2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

/**
 * The activity is its own banner page listener, so onPageSelected keeps the "current/total"
 * counter in step with the banner.
 */
class BlindBoxDetailsActivity : BaseActivity<BlindBoxDetailPresenter>(), BlindBoxDetailView, OnPageChangeListener {

    // 奖品信息列表
    private val goodsAdapter: LoopGoodsAdapter by lazy { LoopGoodsAdapter(arrayListOf()) }

    // 概率列表
    private val probabilityAdapter: ProbabilityAdapter by lazy { ProbabilityAdapter(arrayListOf()) }

    // 盲盒ID
    private val boxId: String by lazy { intent.getStringExtra(IntentParamKey.ID.name) ?: "" }

    // 启动时是否直接进行操作
    private val operate: Boolean by lazy { intent.getBooleanExtra(IntentParamKey.OPERATE.name, false) }

    /**
     * When true, the back click is reported, the three-box button is hidden and a show event is
     * reported once the details arrive.
     */
    private val isNewUi: Boolean by lazy { intent.getBooleanExtra(IntentParamKey.BOOLEANKEY.name, false) }

    /**
     * Starts as a default object, so clicks made before the first load read that object's service
     * and rule URLs.
     */
    private var blindBoxDetail = BlindBoxDetail()

    override fun getLayoutId() = R.layout.activity_blind_box_details_v2

    override fun initPresenter() {
        presenter = BlindBoxDetailPresenter()
    }

    override fun initData(bundle: Bundle?) {
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false)

        // The runway poll and the detail load are both requested here without waiting for either
        // to finish.
        presenter.pollRunway()
        presenter.loadBlindBoxDetail(boxId)

        // 如果有操作，则进行购买确认
        if (operate) {
            // When the screen is opened with OPERATE set, the one-box purchase is requested at
            // once, alongside the detail request rather than after it.
            presenter.loadBlindBoxBuying(boxId, 1)
        }
    }

    override fun initListeners() {
        super.initListeners()

        iv_back.setOnThrottledClick {
            if (isNewUi) {
                // Back navigation is passed to the report call as its callback instead of being
                // run directly.
                StatisticsReporter.reportEvent("CloseNewBlindboxDtl") {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
        }
        iv_service.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                // The service URL comes from the last loaded detail, so a tap before loading uses
                // the default object's value.
                BrowserActivity.start(mContext, getString(R.string.customer_service), blindBoxDetail.serviceUrl)
            }
        }
        iv_share.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                // Sharing needs a login and passes the screen tag "BoxDetail" together with this
                // box id.
                DialogHelper.showShareDialog("BoxDetail", null, boxId)
            }
        }
        tv_once_times.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                // The count argument (1 here, 3 below) is handed back to showBuyingCount as times
                // for the order dialog.
                presenter.loadBlindBoxBuying(boxId, 1)
                // The current time in milliseconds becomes the pay request id stored in AppState
                // and reported with "BuyOne". It is set after the buying request has been sent.
                AppState.payEventReqId = System.currentTimeMillis().toString()
                StatisticsReporter.reportPayEvent(AppState.payEventReqId, "BuyOne")
            }
        }
        tv_three_times.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                presenter.loadBlindBoxBuying(boxId, 3)
                AppState.payEventReqId = System.currentTimeMillis().toString()
                StatisticsReporter.reportPayEvent(AppState.payEventReqId, "BuyThree")
            }
        }
        tv_look_rules.setOnThrottledClick {
            BrowserActivity.start(mContext, "产品规则", blindBoxDetail.ruleUrl)
        }
        free_play_entry.setOnThrottledClick {
            // Opens the ready screen for a free play of this box, tagged with the detail screen as
            // its source.
            ActivityNavigator.openBlindBoxOpenedReady(boxId, true, "TYPE_BOX_DETAIL")
        }
        more_goods_entry_panel.setOnThrottledClick {
            XPopup.Builder(mContext).let {
                // Unlike the order dialog, this dialog closes on an outside tap as well as on
                // back.
                it.dismissOnTouchOutside(true)
                it.dismissOnBackPressed(true)
                val dialog = MoreGoodsDialog(mContext, blindBoxDetail)
                it.asCustom(dialog)
                dialog.show()
            }
        }
    }

    private fun setupBanner(list: MutableList<GoodsItem>) {
        // Each banner item is a GoodsItem, and tapping one opens that product's detail page with
        // the "BlindBox" source tag.
        blind_banner.addBannerLifecycleObserver(this)
            .setAdapter(GoodsBannerAdapter(list))
            .setOnBannerListener { data, i ->
                val goodsItem = data as GoodsItem
                ActivityNavigator.openProductDetail(goodsItem.goodsId, "BlindBox")
            }
            .addOnPageChangeListener(this)
            .setIndicator(CircleIndicator(mContext))

        // The counter starts on the first page and shows the full item count.
        indicator_banner.text = "1/${list.size}"
    }

    private fun showHomeGuide() {
        // Runs on every resume, and the "HomeDetailGuide" key is passed to the helper with the
        // guide layout.
        ShowCaseHelper.showShowCase(mContext, R.layout.layout_box_detail_guide, "HomeDetailGuide")
    }

    // 显示跑马灯
    override fun showRunway(list: List<RunwayInfo>) {
        runway_view.setRunwayList(list)
    }

    override fun showBuyingCount(info: BuyingInfo, times: Int) {
        XPopup.Builder(mContext).let {
            // Outside taps don't close the order dialog, so only back or the dialog's own controls
            // dismiss it.
            it.dismissOnTouchOutside(false)
            it.dismissOnBackPressed(true)
            val dialog = BlindBoxOrderInfoDialog(mContext, info, times)
            it.asCustom(dialog)
            dialog.show()
        }
    }

    override fun onDataLoaded(data: RootListData<GoodsItem>?, e: Exception?) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppOnlineEvent(event: AppOnlineEvent) {
        // Runs on the main thread and reloads the details for the same box id.
        presenter.loadBlindBoxDetail(boxId)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the new intent's OPERATE flag is read. The purchase uses the boxId already taken
        // from the first intent, so an ID in the new intent is ignored.
        if (intent?.getBooleanExtra(IntentParamKey.OPERATE.name, false) == true) {
            presenter.loadBlindBoxBuying(boxId, 1)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The position is zero-based, so the third page of five real items shows "3/5".
        indicator_banner.text = "${position + 1}/${blind_banner.adapter.realCount}"
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun showBlindBoxDetail(blindBoxDetail: BlindBoxDetail) {
        // Stored first so the click handlers read this detail from now on.
        this.blindBoxDetail = blindBoxDetail

        // 标题
        tv_title.text = blindBoxDetail.boxInfo.boxName

        // 奖品信息
        auto_scroll_recycler.mUserInputEnabled = true
        // The adapter is attached again on every load and its data replaced, so reloading doesn't
        // add duplicate items.
        auto_scroll_recycler.adapter = goodsAdapter
        goodsAdapter.replaceData(blindBoxDetail.goodsVOList)

        // 购买
        tv_once_times.text = AppState.buildPriceSpan(blindBoxDetail.boxInfo.boxPrice.toBigDecimal().stripTrailingZeros().toPlainString(), needBoldHead = false)
        // The price string is read as a decimal without trailing zeros, so "19.90" shows 19.9 for
        // one box and 59.7 for three. A non-numeric price throws NumberFormatException.
        tv_three_times.text = AppState.buildPriceSpan((blindBoxDetail.boxInfo.boxPrice.toBigDecimal() * 3.toBigDecimal()).stripTrailingZeros().toPlainString(), needBoldHead = false)
        // In the new UI only the one-box button stays visible.
        tv_three_times.visibility = (if (isNewUi) View.GONE  else  View.VISIBLE )

        // 产品图片
        setupBanner(blindBoxDetail.goodsVOList)

        tv_free_box_name.text = blindBoxDetail.boxInfo.boxName
        // The value range is shown as the minimum and maximum prices joined by a tilde.
        tv_free_box_price_range.text = "内含价值：${AppState.buildPriceSpan(blindBoxDetail.minPrice, needBoldHead = false)}～${AppState.buildPriceSpan(blindBoxDetail.maxPrice, needBoldHead = false)}"

        if (isNewUi) {
            // 上报进入详情页面
            StatisticsReporter.reportEvent("ShowNewBlindboxDtl")
        }

        // 概率列表
        probability_recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The grid's span count equals the number of probability entries, so all entries share one
        // row (1 with none, the least a grid takes). This manager replaces the linear one set on
        // the line above.
        probability_recycler.layoutManager = WrapContentGridLayoutManager(mContext, blindBoxDetail.probabilityList.size.coerceAtLeast(1))
        probability_recycler.adapter = probabilityAdapter
        // The probability list is replaced as a whole on each load.
        probabilityAdapter.setList(blindBoxDetail.probabilityList)

        // 内容说明
        tv_more_tips.text = blindBoxDetail.moreTips
        // Empty tips hide the view, so it takes up no space.
        tv_more_tips.visibility = (if (blindBoxDetail.moreTips.isNotEmpty()) View.VISIBLE else View.GONE)

        // 奖品提示图标
        iv_box_detail_award_tips.imageResource = (if (blindBoxDetail.showMore == "True") R.drawable.ic_box_detail_award_tips_more else R.drawable.ic_box_detail_award_tips_normal)
    }

    override fun onPause() {
        super.onPause()
        // Scrolling is reset and stopped while the screen is hidden, and onResume starts it again.
        runway_view.resetScroll()
        auto_scroll_recycler.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        runway_view.refresh()
        // Restarts the goods auto-scroll that onPause stopped.
        auto_scroll_recycler.startAutoScroll()
        showHomeGuide()
    }
}
