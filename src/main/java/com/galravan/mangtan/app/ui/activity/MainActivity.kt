/*
 * Main screen that hosts four tab fragments in a fragment TabHost and reacts to app-wide events.
 * The tab classes, titles, Lottie assets and tags are parallel arrays read by the same index, and
 * onTabChanged matches on those tags. initData builds the tabs, asks the presenter for config and
 * an online report, starts the update download and shows a notification tip the first time.
 * Subscriber methods run on the main thread: a payment result takes one pending order from
 * AppState.orderResults and hands it to the presenter, and other events toggle the "mine" red dot
 * or report online again. onDestroy empties the shared AppState collections.
 */
package com.galravan.mangtan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TabHost
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.MainPresenter
import com.galravan.mangtan.app.view.BaseOnlyView
import com.galravan.mangtan.app.ui.fragment.HomeFragment
import com.galravan.mangtan.app.ui.fragment.MallFragment
import com.galravan.mangtan.app.ui.fragment.MineFragment
import com.galravan.mangtan.app.ui.fragment.SquareFragment
import com.galravan.mangtan.app.update.UpdateManager
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.galravan.mangtan.base.mvp.module.bean.TriggerMineRedDotEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.ui.base.BaseFragment
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * App主页
 */
class MainActivity : BaseActivity<MainPresenter>(), TabHost.OnTabChangeListener, BaseOnlyView {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private var lastBackPressTime = 0L

    override fun initData(savedInstanceState: Bundle?) {
        // Light mode is off here, which matches what onTabChanged sets for the home tab. The
        // margin below treats each tab as a quarter of the screen width and centres a 32dp span
        // inside it. For example, on a 1080px screen where 32dp is 96px, the margin is (270 - 96)
        // / 2 = 87px.
        BarUtils.setStatusBarLightMode(this, false)
        // 隐藏标题栏和状态栏
        actionBarHost.setTitleBarVisibility(false)
        actionBarHost.setStatusBarVisibility(false)

        (iv_mine_red_tips.layoutParams as FrameLayout.LayoutParams).marginEnd =
            ((ScreenUtils.getScreenWidth() * 0.25 - SizeUtils.dp2px(32.0f)) / 2).toInt()

        initTabs()
        presenter.loadAppConfig()
        presenter.reportOnline()

        UpdateManager.startDownload(true)

        // The flag is stored right after the tip is shown, so the tip appears only once per
        // install, unless the preference is cleared.
        if (!SPUtils.getInstance().getBoolean("KEY_CHECK_NOTIFICATION", false)) {
            AdTouchHandler.showNotificationTip()
            SPUtils.getInstance().put("KEY_CHECK_NOTIFICATION", true)
        }
    }

    private fun initTabs() {
        val tabs = tabhost
        // Fragments for each tab are placed into the android.R.id.tabcontent container and managed
        // by supportFragmentManager.
        tabs.setup(this, supportFragmentManager, android.R.id.tabcontent)

        // Index i must refer to the same tab in tabFragmentClasses, tabTitles, tabAnimations and
        // tabTags, and all four arrays must keep the same length.
        tabFragmentClasses
            .forEachIndexed { index, clz ->
                val tabIndicator = createTabView(index)
                tabs.addTab(tabs.newTabSpec(tabTags[index]).setIndicator(tabIndicator), clz, null)
            }
        tabs.setOnTabChangedListener(this)
        // “我的”页需要登录后才能切换
        tabs.tabWidget.getChildTabViewAt(3).setOnThrottledClick {
            // Index 3 is the MineFragment tab. Tapping it switches tabs here only when checkLogin
            // returns true.
            if (UserManager.checkLogin()) {
                tabhost.setCurrentTab(3)
            }
        }
        tabs.setCurrentTab(0)
        // currentTab is 0 at this point, so getChildAt picks the first child, the same Lottie view
        // that onTabChanged uses. The first animation is started directly here.
        val tabHomeView = tabs.tabWidget.getChildTabViewAt(0) as FrameLayout
        (tabHomeView.getChildAt(tabs.currentTab) as LottieAnimationView).playAnimation()
    }

    /**
     * Builds one indicator view. Its title and Lottie asset both come from the given index.
     */
    private fun createTabView(index: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_widget_item, null, false)
        val tabTitle: TextView = view.findViewById(R.id.tab_title)
        val lottieTab: LottieAnimationView = view.findViewById(R.id.lottie_tab)
        tabTitle.text = tabTitles[index]
        lottieTab.setAnimation(tabAnimations[index])
        return view
    }

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    private fun injectPresenter() {
        presenter = MainPresenter()
    }

    private fun exit() {
        val now = System.currentTimeMillis()
        // This is a double-press exit. If the first press is at t=10000 ms, it shows the toast and
        // records the time. A second press at 11500 (1500 ms later) finishes the activity. A press
        // at 12500 instead would show the toast again and reset the time.
        if (now - lastBackPressTime < 2000) {
            finish()
        } else {
            showToastRes(R.string.exit_confirm)
            lastBackPressTime = now
        }
    }

    override fun onBackPressed() {
        exit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These collections are shared state, so they are emptied here so that pending orders,
        // timers and ads do not outlive the main screen.
        AppState.orderResults.clear()
        AppState.countDownTimers.clear()
        AppState.adList = emptyList()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing POSITION extra gives -1, which leaves the current tab unchanged.
        val pos = intent.getIntExtra(IntentParamKey.POSITION.name, -1)
        if (pos < 0) return
        tabhost.currentTab = pos
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultEvent) {
        // Every success, cancel or fail result takes one entry from orderResults, which keeps the
        // pending orders in step with payment results. Other results leave the entries untouched.
        when (event.payResult) {
            PayResult.PAY_SUCCESS -> {
                val orderResult: OrderResultInfo? = AppState.orderResults.pop()
                if (orderResult != null) {
                    // A category other than these two is removed from orderResults without any
                    // check.
                    when (orderResult.orderCategory) {
                        "CATEGORY_BLIND_BOX" -> {
                            presenter.startBlindboxOrderCheck(orderResult)
                        }
                        "CATEGORY_MALL_GOODS" -> {
                            presenter.startGoodsOrderCheck(orderResult)
                        }
                    }
                }
            }
            PayResult.PAY_CANCEL -> {
                showToastRes(R.string.pay_cancel)
                AppState.orderResults.pop()
            }
            PayResult.PAY_FAIL -> {
                showToastRes(R.string.pay_error)
                AppState.orderResults.pop()
            }
            else -> {}
        }
    }

    /**
     * Fragment页面相关常量
     */
    private val tabFragmentClasses = arrayOf<Class<out BaseFragment<*>>>(
        HomeFragment::class.java,
        MallFragment::class.java,
        SquareFragment::class.java,
        MineFragment::class.java
    )
    /**
     * Titles are read by index in createTabView.
     */
    private val tabTitles = arrayOf("盲盒", "商城", "芒说", "我的")
    private val tabAnimations =
        arrayOf("json/tab_home.json", "json/tab_mall.json", "json/tab_square.json", "json/tab_mine.json")

    /**
     * The tags are the tab ids that onTabChanged receives and matches on.
     */
    private val tabTags = arrayOf("HomeFragment", "MallFragment", "SquareFragment", "MineFragment")

    override fun onTabChanged(tabId: String?) {
        // All tabs are reset to frame 0 first, so that only the newly selected tab animates.
        tabAnimations.forEachIndexed { index, value ->
            val tabView = tabhost.tabWidget.getChildTabViewAt(index) as FrameLayout
            val lottieView = tabView.getChildAt(0) as LottieAnimationView
            lottieView.cancelAnimation()
            lottieView.setProgress(0F)
            lottieView.requestLayout()
        }
        // Each branch uses a fixed index, so the tag order and the index order must agree. Light
        // status bar mode is off for home and mine and on for mall and square.
        when (tabId) {
            "HomeFragment" -> {
                val tabView = tabhost.tabWidget.getChildTabViewAt(0) as FrameLayout
                (tabView.getChildAt(0) as LottieAnimationView).playAnimation()
                BarUtils.setStatusBarLightMode(this, false)
            }
            "MallFragment" -> {
                val tabView = tabhost.tabWidget.getChildTabViewAt(1) as FrameLayout
                (tabView.getChildAt(0) as LottieAnimationView).playAnimation()
                BarUtils.setStatusBarLightMode(this, true)
            }
            "SquareFragment" -> {
                val tabView = tabhost.tabWidget.getChildTabViewAt(2) as FrameLayout
                (tabView.getChildAt(0) as LottieAnimationView).playAnimation()
                BarUtils.setStatusBarLightMode(this, true)
            }
            "MineFragment" -> {
                val tabView = tabhost.tabWidget.getChildTabViewAt(3) as FrameLayout
                (tabView.getChildAt(0) as LottieAnimationView).playAnimation()
                BarUtils.setStatusBarLightMode(this, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTriggerMineRedDotEvent(event: TriggerMineRedDotEvent) {
        // GONE hides the dot and also frees the space it would take.
        iv_mine_red_tips.visibility = if (event.showDot) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppOnlineEvent(event: AppOnlineEvent) {
        // Repeats the same online report that initData sends at startup.
        presenter.reportOnline()
    }
}
