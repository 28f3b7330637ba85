/*
 * Shows the user's own posts split into three tabs by review status, each tab a TopicListFragment
 * built with one status string. initData colours the bars, sets the title and then builds the
 * pager. The statusTabs map drives both the tab titles and the fragments. The tab strip is then
 * bound to the pager.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.fragment.TopicListFragment
import com.galravan.mangtan.base.adapter.TabPagerAdapter
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mine_topic.*
import org.jetbrains.anko.backgroundResource

/*
 我的说说
 */
class MineTopicActivity : BaseActivity<DefaultPresenter>() {

    override fun getLayoutId() = R.layout.activity_mine_topic

    override fun initPresenter() {}

    /**
     * mapOf keeps insertion order, so the tabs appear in this order; each key is a tab title and
     * each value is the status handed to its fragment.
     */
    private val statusTabs = mapOf("待审核" to "Wait", "未通过" to "Fail", "已发布" to "Succ")

    override fun initData(bundle: Bundle?) {
        actionBarHost.statusBar.backgroundResource = R.color.colorPrimary
        actionBarHost.topBar.backgroundResource = R.color.colorPrimary
        title = "我的说说"
        setupViewPager()
    }

    private fun setupViewPager() {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // Titles and fragments are appended together, so index i of both lists describes the same
        // tab.
        for ((tab, status) in statusTabs) {
            titles.add(tab)
            fragments.add(TopicListFragment.newInstance(status))
        }
        topic_view_pager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // This runs after the adapter is set, because the tab layout builds its tabs from the
        // pager's current adapter.
        topic_tab.setupWithViewPager(topic_view_pager)
    }
}
