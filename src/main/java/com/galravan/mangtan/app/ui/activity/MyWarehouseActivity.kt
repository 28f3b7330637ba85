/*
 * Shows the user's warehouse screen: a bean amount plus goods and blind-box tabs, each a list
 * fragment in a ViewPager2. Every onResume asks the presenter to load data, and showWarehouseHome
 * renders a result by rebuilding both fragments and selecting the tab held in tabPosition.
 * tabPosition comes from the launching intent, is replaced by onNewIntent, and follows the
 * segmented control, so the chosen tab survives each reload.
 */
package com.galravan.mangtan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.WarehouseHomePresenter
import com.galravan.mangtan.app.ui.fragment.WarehouseBlindBoxListFragment
import com.galravan.mangtan.app.ui.fragment.WarehouseGoodsListFragment
import com.galravan.mangtan.app.view.WarehouseHomeView
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.WarehouseHomeInfo
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import info.hoang8f.android.segmented.SegmentedGroup

class MyWarehouseActivity : BaseActivity<WarehouseHomePresenter>(), WarehouseHomeView {

    // Currently selected tab: 0 = goods, 1 = blind boxes
    private var tabPosition: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_my_warehouse

    override fun initPresenter() {
        presenter = WarehouseHomePresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(activity, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        // Defaults to 0 (goods) when the extra is absent; in updateTabs any nonzero value checks
        // the blind-box button.
        tabPosition = intent.getIntExtra(IntentParamKey.POSITION.toString(), 0)
    }

    override fun showWarehouseHome(warehouseHomeInfo: WarehouseHomeInfo) {
        val tvBeans = findViewById<TextView>(R.id.tv_integral_amount)
        tvBeans.text = warehouseHomeInfo.beans

        updateTabs(warehouseHomeInfo)
    }

    private fun updateTabs(info: WarehouseHomeInfo) {
        findViewById<RadioButton>(R.id.segment_goods).text = "商品(${info.goodsNum})"
        findViewById<RadioButton>(R.id.segment_box).text = "盲盒(${info.blindBoxNum})"

        // Each fragment receives its list as a Gson JSON string, not as objects.
        val goodsFragment = WarehouseGoodsListFragment.newInstance(GsonUtils.toJson(info.goodsList))
        val blindBoxFragment = WarehouseBlindBoxListFragment.newInstance(GsonUtils.toJson(info.blindBoxList))

        val fragments = listOf(goodsFragment, blindBoxFragment)
        // Every load sets a new adapter with fresh fragments, replacing the previous pages.
        findViewById<ViewPager2>(R.id.warehouse_view_pager).adapter = FragmentListAdapter(this, fragments)
        // Swiping is off, so pages change only through the segmented control.
        findViewById<ViewPager2>(R.id.warehouse_view_pager).isUserInputEnabled = false

        // The page is set before the radio check; if the check changes the selection, the listener
        // sets the same page again. Example: tabPosition 1 shows page 1, checks segment_box, and
        // the listener keeps tabPosition at 1.
        findViewById<ViewPager2>(R.id.warehouse_view_pager).setCurrentItem(tabPosition)
        val radioId = if (tabPosition == 0) R.id.segment_goods else R.id.segment_box
        findViewById<SegmentedGroup>(R.id.warehouse_tab_layout).check(radioId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The reload in onResume then shows the tab this intent asks for.
        tabPosition = intent.getIntExtra(IntentParamKey.POSITION.toString(), 0)
    }

    override fun onResume() {
        super.onResume()
        // Reload warehouse data when returning to this activity
        presenter.loadWarehouseHome()
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.iv_back).setOnThrottledClick {
            finish()
        }

        findViewById<SegmentedGroup>(R.id.warehouse_tab_layout).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.segment_goods -> findViewById<ViewPager2>(R.id.warehouse_view_pager).setCurrentItem(0)
                R.id.segment_box -> findViewById<ViewPager2>(R.id.warehouse_view_pager).setCurrentItem(1)
            }
            // Reading currentItem back keeps tabPosition equal to the shown page; an unmatched id
            // leaves both unchanged.
            tabPosition = findViewById<ViewPager2>(R.id.warehouse_view_pager).currentItem
        }

        val segmentedGroup = findViewById<SegmentedGroup>(R.id.warehouse_tab_layout)
        for (i in 0 until segmentedGroup.childCount) {
            // Every child is cast to Button, so a non-Button child would throw ClassCastException.
            val button = segmentedGroup.getChildAt(i) as Button
            val color = resources.getColorStateList(R.color.penny_black)
            button.setTextColor(color)
        }

        // Throttled like the back button, so a quick double tap does not start the history screen
        // twice.
        findViewById<TextView>(R.id.beans_history_entry).setOnThrottledClick {
            ActivityUtils.startActivity(BeansHistoryListActivity::class.java)
        }
    }
}
