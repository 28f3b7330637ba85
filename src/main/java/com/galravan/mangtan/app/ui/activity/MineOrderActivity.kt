/*
 * Order list screen with five tabs, one OrderListFragment per order status, opened on the tab that
 * matches the TYPE extra. tabNames supplies both the tab titles (keys) and the status codes
 * (values). setupTabs splits it into parallel lists, so position i in each list refers to the same
 * tab.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.fragment.OrderListFragment
import com.galravan.mangtan.base.adapter.TabPagerAdapter
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mine_order.*
import org.jetbrains.anko.backgroundColorResource

class MineOrderActivity : BaseActivity<DefaultPresenter>() {
    /**
     * Falls back to "All", the first tab, when no TYPE extra is passed.
     */
    private val orderType: String by lazy { intent?.getStringExtra(IntentParamKey.TYPE.name) ?: "All" }

    /**
     * mapOf keeps insertion order, which fixes the tab order and the indexes used below.
     */
    private val tabNames = mapOf(
        "全部订单" to "All",
        "待付款" to "WaitPay",
        "待发货" to "SendWait",
        "待收货" to "Sended",
        "已完成" to "TransactionSuccess"
    )

    override fun initData(bundle: Bundle?) {

        mActionBarHost.statusBar.backgroundColorResource = R.color.Black
        mActionBarHost.topBar.backgroundColorResource = R.color.Black

        setTitle("我的订单")

        setupTabs()
    }

    private fun setupTabs() {
        val titles = mutableListOf<String>()
        val types = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()

        tabNames.forEach {
            titles.add(it.key)
            types.add(it.value)
            fragments.add(OrderListFragment.newInstance(it.value))
        }

        // Keeps all five pages alive, so switching tabs does not recreate them.
        order_view_pager.offscreenPageLimit = fragments.size
        order_view_pager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        order_tab.setupWithViewPager(order_view_pager)
        // For example, TYPE "SendWait" gives index 2 and opens on the 待发货 tab.
        order_view_pager.currentItem = types.indexOf(orderType)
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_order

    override fun initPresenter() {
    }
}
