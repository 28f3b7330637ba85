/*
 * Runs the home screen of a blind-box shop. The presenter loads home data, stats, runway entries
 * and purchase info, and hands the results back through showBlindBoxHome, showBlindBoxStat,
 * showRunway and showBuyingCount, which fill the views. The banner's current page is the shared
 * state. It decides which box the price row, goods list, buy buttons, free-play entry, goods taps
 * and TriggerBuyBoxEvent act on, and onPageSelected keeps the price row and goods list matched to
 * it. initData assigns the presenter, which initViews and every later callback use. Resume, pause
 * and hide changes start and stop scrolling and reload stats, and main-thread EventBus subscribers
 * trigger reloads from elsewhere.
 */
package com.galravan.mangtan.app.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.isVisible
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.BoxBannerAdapter
import com.galravan.mangtan.app.adapter.BoxSelectAdapter
import com.galravan.mangtan.app.adapter.GoodsScrollAdapter
import com.galravan.mangtan.app.dialog.BlindBoxOrderInfoDialog
import com.galravan.mangtan.app.presenter.BlindBoxHomePresenter
import com.galravan.mangtan.app.view.BlindBoxHomeView
import com.galravan.mangtan.app.ui.activity.BoxSelectListActivity
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.EnvironmentConfigurationActivity
import com.galravan.mangtan.app.ui.activity.MyWarehouseActivity
import com.galravan.mangtan.app.ui.activity.SignInActivity
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.ShowCaseHelper
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxHome
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxStat
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RefreshHomeBannersEvent
import com.galravan.mangtan.base.mvp.module.bean.RefreshHomeBlindStatEvent
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.bean.TriggerBuyBoxEvent
import com.galravan.mangtan.base.ui.base.BaseFragment
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.XPopup
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_home.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.listener.OnCompleteListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * Description:
 * 首页
 */
class HomeFragment : BaseFragment<BlindBoxHomePresenter>(), BlindBoxHomeView,
    OnPageChangeListener {

    /**
     * Created once and attached in initViews; each home load only swaps its data through
     * setNewInstance, so the adapter is never re-attached.
     */
    private val hotBoxAdapter = BoxSelectAdapter()

    /**
     * 是否发生滑动
     */
    private var hasScrolled = false

    // 商品列表按下时的横坐标
    private var touchDownX = 0f

    /**
     * Runs on every home load. A banner click opens the details of the tapped box, and this
     * fragment receives the page changes. The first box is then applied right away, so the price
     * row and goods list match page 0 before any page change.
     */
    private fun setupBlindBanner(boxes: MutableList<BoxInfo>) {
        blind_banner.addBannerLifecycleObserver(this)
            .setAdapter(BoxBannerAdapter(boxes))
            .setOnBannerListener { data: Any?, _ ->
                ActivityNavigator.openBlindBoxDetails((data as BoxInfo).boxId)
            }.addOnPageChangeListener(this)

        val firstItem = blind_banner.adapter.getData(0) as BoxInfo
        updatePriceInfo(firstItem)
        // A new adapter per box carries that box's id along with its goods.
        goods_recycler.adapter = GoodsScrollAdapter(firstItem.goodsList, firstItem.boxId)
    }

    /**
     * Shared by the initial banner setup and onPageSelected, so the price labels always follow the
     * shown box.
     */
    private fun updatePriceInfo(boxInfo: BoxInfo) {
        // The price string is read as a decimal, without trailing zeros. For example, "19.90"
        // shows as 19.9, and the triple price as 59.7; "59.00" shows as 59.
        tv_once_times.text = AppState.buildPriceSpan(boxInfo.boxPrice.toBigDecimal().stripTrailingZeros().toPlainString())
        // BigDecimal keeps the product exact; multiplying as Double would carry binary rounding
        // error into the label.
        tv_three_times.text = AppState.buildPriceSpan((boxInfo.boxPrice.toBigDecimal() * 3.toBigDecimal()).stripTrailingZeros().toPlainString())
        tv_box_probability_tip.text = boxInfo.probabilityInfo
        // An empty probability text hides the tip rather than leaving a blank line.
        tv_box_probability_tip.isVisible = boxInfo.probabilityInfo.isNotEmpty()
    }

    /**
     * Hides the banner, then queues three showcase layouts, each with its own id string, and shows
     * them in the order added. The banner returns only when the queue reports completion. This
     * runs on every onResume.
     */
    private fun showGuides() {
        blind_banner.makeGone()
        val first = ShowCaseHelper.buildShowCase(
            requireActivity(),
            R.layout.layout_home_guide_first,
            "homeGuideFirst"
        )
        val second = ShowCaseHelper.buildShowCase(
            requireActivity(),
            R.layout.layout_home_guide_second,
            "homeGuideSecond"
        )

        val last = ShowCaseHelper.buildShowCase(
            requireActivity(),
            R.layout.layout_home_guide_third,
            "homeGuideThird"
        )

        val queue = FancyShowCaseQueue()
        queue.setCompleteListener(object : OnCompleteListener {
            override fun onComplete() {
                blind_banner.makeVisible()
            }
        })
        queue.add(first)
        queue.add(second)
        queue.add(last)
        queue.show()
    }

    /**
     * Presenter callback for each loadBlindBoxHome call, made by initViews, the banner-refresh
     * event and the online event; it rebuilds the whole upper page from one response.
     */
    override fun showBlindBoxHome(info: BlindBoxHome) {
        // 签到入口
        val isSignIn = info.displaySignIn == "True"
        iv_sign_entry.visibility = if (isSignIn) View.VISIBLE else View.GONE

        setupBlindBanner(info.boxList)
        // The listener captures this response's ruleUrl. Each reload sets a new listener, so the
        // newest URL is used.
        view_look_rules.setOnThrottledClick {
            BrowserActivity.start(mContext, "产品规则", info.ruleUrl)
        }

        // 加载热销盲盒列表
        hotBoxAdapter.setNewInstance(info.hotBoxList)
        // The span count equals the number of hot boxes, so all of them sit in one row; with none,
        // it is 1, the least a grid takes.
        hot_box_recycler.layoutManager =
            WrapContentGridLayoutManager(mContext, info.hotBoxList.size.coerceAtLeast(1))

        // Width and height arrive in dp and are converted to pixels; for example, a width of 300
        // at a density of 3.0 becomes 900 px.
        if (info.activityInfo != null) {
            // 配置中间广告大小
            iv_free_lottery.layoutParams.width = SizeUtils.dp2px(info.activityInfo!!.width.toFloat())
            iv_free_lottery.layoutParams.height = SizeUtils.dp2px(info.activityInfo!!.height.toFloat())
            ImageLoaderManager.loadWithDefaults(mContext, info.activityInfo!!.resUrl, iv_free_lottery)
            iv_free_lottery.setOnThrottledClick {
                AdTouchHandler.handleAdTouch(info.activityInfo!!.touchType, info.activityInfo!!)
            }
        }

        // Set outside the branch so that a later load without activityInfo hides an ad left over
        // from an earlier load.
        iv_free_lottery.isVisible = info.activityInfo != null

        tv_buy_tips.text = info.buyTips
    }

    /**
     * Presenter callback for stats. It runs on resume, on unhide, on events and when either
     * countdown ends, so every branch must fully reset the views it may have changed before.
     */
    override fun showBlindBoxStat(stat: BlindBoxStat) {
        tv_money_amount.text = stat.coins

        // 优惠券
        if (stat.couponTtl > 0L) {
            // The countdown replaces the count tip. The ttl is scaled by 1000 before start, so a
            // ttl of 90 passes 90000.
            coupon_countdown.makeVisible()
            tv_coupon_tips.makeGone()
            coupon_countdown.start(stat.couponTtl * 1000)
            // 倒计时到了请求优惠券数量
            coupon_countdown.setOnCountdownEndListener { presenter.loadBlindBoxStat() }
        } else {
            // The text is written only for a positive count; with 0 the tip is hidden, so stale
            // text never shows.
            if (stat.couponNum > 0) {
                tv_coupon_tips.text = stat.couponNum.toString()
            }
            tv_coupon_tips.isVisible = stat.couponNum > 0
            coupon_countdown.makeGone()
        }
        // The panel hides only when both values are zero; a ttl of 0 with 2 coupons still shows
        // it.
        coupon_center_panel.isVisible = stat.couponNum > 0 || stat.couponTtl > 0L

        // 新手福利
        if (stat.greenHandBoxVO.boxId.isEmpty().not()) {
            // This shows on every stats load that reports "True", which includes each onResume.
            if (stat.greenHandBoxVO.isPopup == "True") {
                DialogHelper.showNewUserWelfareDialog(stat.greenHandBoxVO)
            }

            // Only the two listed statuses show the entry, and any other status hides it. Each
            // case also sets a new click action.
            when (stat.greenHandBoxVO.status) {
                "BuyNotOpen" -> {
                    // The countdown is hidden, the wait-open badge is shown, and a click goes
                    // straight to the open-ready screen for this box.
                    new_user_box_entry_panel.makeVisible()
                    new_user_box_countdown.makeGone()
                    new_user_box_wait_open.makeVisible()
                    new_user_box_entry_panel.setOnThrottledClick {
                        ActivityNavigator.openBlindBoxOpenedReady(stat.greenHandBoxVO.boxId)
                    }
                }
                "NotBuy" -> {
                    new_user_box_entry_panel.makeVisible()
                    // Counts down from seconds × 1000; when it ends, stats reload and the status
                    // is decided again.
                    new_user_box_countdown.makeVisible()
                    new_user_box_countdown.start(stat.greenHandBoxVO.seconds * 1000)
                    new_user_box_countdown.setOnCountdownEndListener {
                        presenter.loadBlindBoxStat()
                    }
                    new_user_box_wait_open.makeGone()
                    new_user_box_entry_panel.setOnThrottledClick {
                        // Before the dialog opens again, the live remaining time is written back,
                        // divided by 1000 to match the ×1000 at start. A load of 600 s, clicked
                        // after 100 s, hands the dialog about 500.
                        stat.greenHandBoxVO.seconds = new_user_box_countdown.remainTime / 1000
                        DialogHelper.showNewUserWelfareDialog(stat.greenHandBoxVO)
                    }
                }
                else -> {
                    new_user_box_entry_panel.makeGone()
                }
            }
        } else {
            new_user_box_entry_panel.makeGone()
        }
    }

    /**
     * Hands the presenter's runway entries straight to the view.
     */
    override fun showRunway(list: List<RunwayInfo>) {
        runway_view.setRunwayList(list)
    }

    /**
     * Outside taps do not close the purchase dialog, but back does. asCustom applies the builder's
     * settings to the dialog before show.
     */
    override fun showBuyingCount(info: BuyingInfo, buyingCount: Int) {
        val builder = XPopup.Builder(mContext)
        builder.dismissOnTouchOutside(false)
        builder.dismissOnBackPressed(true)
        val buyingDialog = BlindBoxOrderInfoDialog(
            mContext, info, buyingCount
        )
        builder.asCustom(buyingDialog)
        buyingDialog.show()
    }

    /**
     * Starts the first home load and runway polling, and attaches the hot-box adapter that
     * showBlindBoxHome later fills.
     */
    override fun initViews() {
        presenter.loadBlindBoxHome()

        tv_switch_environment.visibility = View.VISIBLE

        presenter.pollRunway()

        hot_box_recycler.adapter = hotBoxAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        super.initListeners()

        iv_warehouse_home.setOnThrottledClick {
            // Opening the warehouse requires a login check and passes position 0.
            if (UserManager.checkLogin()) {
                val bundle = Bundle()
                bundle.putInt(IntentParamKey.POSITION.toString(), 0)
                ActivityUtils.startActivity(bundle, MyWarehouseActivity::class.java)
            }
        }
        coin_panel.setOnThrottledClick {
            ActivityNavigator.openRechargeCenter()
        }
        tv_once_times.setOnThrottledClick {
            // Both buy buttons act on the box of the banner's current page, with count 1 or 3.
            val boxInfo = blind_banner.adapter.getRealData(blind_banner.currentItem) as BoxInfo
            presenter.loadBuyingInfo(boxInfo.boxId, 1)
            // A new time-based request id per click is stored in AppState and reported with the
            // buy kind, so the purchase can be tied to this report.
            AppState.payEventReqId = System.currentTimeMillis().toString()
            StatisticsReporter.reportPayEvent(AppState.payEventReqId, "BuyOne")
        }
        tv_three_times.setOnThrottledClick {
            val boxInfo = blind_banner.adapter.getRealData(blind_banner.currentItem) as BoxInfo
            presenter.loadBuyingInfo(boxInfo.boxId, 3)
            AppState.payEventReqId = System.currentTimeMillis().toString()
            StatisticsReporter.reportPayEvent(AppState.payEventReqId, "BuyThree")
        }
        tv_switch_environment.setOnThrottledClick { ActivityUtils.startActivity(EnvironmentConfigurationActivity::class.java) }
        iv_sign_entry.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(SignInActivity::class.java)
            }
        }

        // 免费抽入口
        free_play_entry.setOnThrottledClick {
            val boxInfo = blind_banner.adapter.getRealData(blind_banner.currentItem) as BoxInfo
            ActivityNavigator.openBlindBoxOpenedReady(boxInfo.boxId, true)
        }

        // 优惠券中心
        coupon_center_entry.setOnThrottledClick {
            DialogHelper.showCouponActiveDialog()
        }

        // 自定义banner左右切换
        iv_banner_pre.setOnThrottledClick {
            blind_banner.setCurrentItem(blind_banner.currentItem - 1)
        }

        iv_banner_next.setOnThrottledClick {
            blind_banner.setCurrentItem(blind_banner.currentItem + 1)
        }

        // 更多商品
        hot_box_more_mask.setOnThrottledClick {
            ActivityUtils.startActivity(BoxSelectListActivity::class.java)
        }

        // Tells a tap from a drag on the auto-scrolling goods list. With a slop of 24 px and a
        // down at x=100, an up at 110 (moved 10) counts as a tap and opens the current box's
        // details; an up at 150 (moved 50) does not. Returning false lets the list still handle
        // the touch.
        goods_recycler.setOnTouchListener { _, event ->
            hasScrolled = abs(event.x - touchDownX) >= ViewConfiguration.get(mContext).scaledTouchSlop
            if (event.action == MotionEvent.ACTION_UP && !hasScrolled) {
                val boxInfo = blind_banner.adapter.getRealData(blind_banner.currentItem) as BoxInfo
                ActivityNavigator.openBlindBoxDetails(boxInfo.boxId)
            }
            // touchDownX is stored after the distance check, but only ACTION_UP acts on that
            // distance, so the order does no harm.
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.x
            }
            false // Let the event go through
        }
    }

    override fun initData() {
        // Must be set before initViews, which calls the presenter at once.
        presenter = BlindBoxHomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the price row and goods list in step with the newly selected banner page.
     */
    override fun onPageSelected(position: Int) {
        val boxInfo = blind_banner.adapter.getData(position) as BoxInfo
        // 商品列表
        updatePriceInfo(boxInfo)
        goods_recycler.adapter = GoodsScrollAdapter(boxInfo.goodsList, boxInfo.boxId)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPause() {
        super.onPause()
        // 停止滚动
        runway_view.resetScroll()
        // The auto-scrolling is stopped here and started again in onResume.
        goods_recycler.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        runway_view.refresh()

        // Stats reload on every resume, so coupon and new-user state stay current.
        presenter.loadBlindBoxStat()

        // 恢复滚动
        goods_recycler.startAutoScroll()

        showGuides()
        // The warehouse tip shows only after KEY_FIRST_BUY_BOX exists and before the guide key is
        // stored. After 3000 ms it hides and stores the key with commit, so it does not show
        // again.
        if (SPUtils.getInstance().contains("KEY_FIRST_BUY_BOX")
            && SPUtils.getInstance().contains("KEY_SHOW_WAREHOUSE_ENTRY_GUIDE").not()
        ) {
            iv_guide_warehouse_tips.makeVisible()
            RxUtils.runOnMainThreadDelayed({
                iv_guide_warehouse_tips.makeGone()
                SPUtils.getInstance().put("KEY_SHOW_WAREHOUSE_ENTRY_GUIDE", true, true)
            }, 3000)
        }
    }

    /**
     * Covers the fragment being shown again after a hide, which does not pass through onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 页面显示时刷新统计和跑马灯
            presenter.loadBlindBoxStat()
            runway_view.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理倒计时
        coupon_countdown.stop()
        new_user_box_countdown.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeBannersEvent(event: RefreshHomeBannersEvent) {
        presenter.loadBlindBoxHome()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeBlindStatEvent(event: RefreshHomeBlindStatEvent) {
        presenter.loadBlindBoxStat()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTriggerBuyBoxEvent(event: TriggerBuyBoxEvent) {
        // Starts a single-box purchase for the current page, like the once button, but without the
        // pay-event report.
        val boxInfo =
            blind_banner.adapter.getRealData(blind_banner.currentItem) as BoxInfo
        presenter.loadBuyingInfo(boxInfo.boxId, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppOnlineEvent(event: AppOnlineEvent) {
        // Coming back online reloads both home data and stats.
        presenter.loadBlindBoxHome()
        presenter.loadBlindBoxStat()
    }
}
