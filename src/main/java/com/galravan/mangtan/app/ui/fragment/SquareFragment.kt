/*
 * Square screen with one tab and one pager page per topic category. initViews sets up the title
 * bar, registers this fragment for tab selection and asks TopicPresenter for categories; it relies
 * on initData having already set the presenter. showTopicCategories builds a
 * SquareCategoryListFragment per category, hosts them in a ViewPager2 and links the tabs through
 * TabLayoutMediator, with TabTextConfigurator supplying the labels. Selection changes then switch
 * each tab label between bold and normal weight.
 */
package com.galravan.mangtan.app.ui.fragment

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.TopicPresenter
import com.galravan.mangtan.app.view.TopicView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.TopicCategory
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.ui.base.BaseFragment
import com.galravan.mangtan.base.widget.ActionBarHost
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SquareFragment : BaseFragment<TopicPresenter>(), TopicView, TabLayout.OnTabSelectedListener {
    override fun initViews() {
        actionBarHost.setStatusBarVisibility(true)
        actionBarHost.setTitleBarVisibility(true)
        actionBarHost.leftBtn.makeGone()
        setTitleText("芒说")
        // The action button uses MineTopicNavigator, so it opens the user's topics only after the
        // login check passes.
        addActionButton(ActionBarHost.ActionItem(R.drawable.ic_action_mine_topic, MineTopicNavigator))
        val tabLayout = requireView().findViewById<TabLayout>(R.id.square_tab_layout)
        // The listener is added before any tabs exist. Tabs added later by the mediator still
        // report their selection changes here.
        tabLayout.addOnTabSelectedListener(this)
        presenter.loadCategories()
    }

    override fun initListeners() {
        super.initListeners()
        val ivPublish = requireView().findViewById<ImageView>(R.id.iv_publish_entry)
        // PublishClickHandler is a Function1<View, Unit>, so the object itself is passed as the
        // throttled click callback.
        ivPublish.setOnThrottledClick(PublishClickHandler)
    }

    override fun initData() {
        presenter = TopicPresenter()
    }

    override fun showTopicCategories(topicCategories: List<TopicCategory>) {
        val view = requireView()
        val viewPager = view.findViewById<ViewPager2>(R.id.square_view_pager)
        // Each category's type becomes its page's id. Pages keep the list order, so page N matches
        // tab N; three categories give three pages.
        val fragments = topicCategories.map { SquareCategoryListFragment.newInstance(it.type) }
        viewPager.adapter = FragmentListAdapter(this, fragments)
        // Every category page stays alive off screen, so switching tabs does not recreate them, at
        // the cost of holding all of them in memory. The pager takes no limit below 1.
        viewPager.offscreenPageLimit = topicCategories.size.coerceAtLeast(1)

        val tabLayout = view.findViewById<TabLayout>(R.id.square_tab_layout)
        val tabLayoutMediator =
            TabLayoutMediator(tabLayout,viewPager, true, TabTextConfigurator(topicCategories))
        // attach() creates one tab per page and asks TabTextConfigurator for each label. It needs
        // viewPager.adapter set first, otherwise it throws IllegalStateException.
        tabLayoutMediator.attach()
    }

    override fun onDataLoaded(data: RootListData<TopicInfo>?, e: Exception?) {
    }

    /**
     * Sets the text at child index 1 of tab.view to normal weight, and onTabSelected sets it bold. The cast
     * throws ClassCastException if that child is not a TextView.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.run {
            (view.getChildAt(1) as TextView).typeface =  Typeface.defaultFromStyle(Typeface.NORMAL)
        }

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.run {
            (view.getChildAt(1) as TextView).typeface =  Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_square
    }
}
