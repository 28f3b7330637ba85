/*
 * Runs a full-screen blind-box screen: the host status and title bars are hidden, and the layout
 * supplies its own close and warehouse buttons. The presenter is asked for runway data in
 * initData, and showRunway passes any list it receives to the runway view. The activity listens to
 * its own tab layout so the selected tab's text is bold and the others are normal. onPause resets
 * the runway view's scroll and onResume refreshes it, so the two calls alternate with the
 * lifecycle.
 */
package com.galravan.mangtan.app.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxListPresenter
import com.galravan.mangtan.app.view.BoxListView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_more_box.*

/**
 * 更多盲盒
 */
class MoreBoxActivity : BaseActivity<BlindBoxListPresenter>(), BoxListView, TabLayout.OnTabSelectedListener {

    override fun getLayoutId(): Int = R.layout.activity_more_box

    override fun initPresenter() {
        presenter = BlindBoxListPresenter()
    }

    override fun initData(bundle: Bundle?) {
        // Turns status-bar light mode off before both host bars are hidden.
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)
        // This activity implements TabLayout.OnTabSelectedListener and registers itself here, so
        // onTabReselected, onTabUnselected and onTabSelected below are its callbacks.
        box_tab_layout.addOnTabSelectedListener(this)
        presenter.pollRunway()
    }

    override fun initListeners() {
        super.initListeners()
        iv_close.setOnThrottledClick { finish() }
        iv_warehouse_entry.setOnThrottledClick {
            val bundle = Bundle()
            // Index 1 goes under the same POSITION key that the coupon and message screens read as
            // their starting tab.
            bundle.putInt(IntentParamKey.POSITION.toString(), 1)
            com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, MyWarehouseActivity::class.java)
        }
    }

    // This is the BoxListView callback; it only forwards the list and keeps no copy.
    override fun showRunway(list: List<RunwayInfo>) {
        runway_view.setRunwayList(list)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    // Box list results are ignored on this screen.
    override fun onDataLoaded(data: RootListData<BoxInfo>?, e: Exception?) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // This assumes the tab view's second child is its TextView; with any other layout the cast
        // throws.
        val tabTextView = tab.view.getChildAt(1) as TextView
        tabTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val tabTextView = tab.view.getChildAt(1) as TextView
        tabTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    // Resetting on pause pairs with the refresh in onResume, so the runway restarts from its reset
    // state when the screen returns.
    override fun onPause() {
        super.onPause()
        runway_view.resetScroll()
    }

    override fun onResume() {
        super.onResume()
        runway_view.refresh()
    }
}
