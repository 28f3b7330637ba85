/*
 * The top-level mall screen. initViews asks the presenter for goods categories, and
 * showGoodsCategories receives them. That method stores the categories in AppState, builds one
 * MallCategoryListFragment per top category inside a ViewPager2, and links the pages to a
 * TabLayout. The tab listener, attached in initViews before any tabs exist, makes the selected
 * tab's text bold and the others normal. It does this by casting the tab view's second child to
 * TextView. A throttled click on the search entry opens MallSearchActivity.
 */
package com.galravan.mangtan.app.ui.fragment

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.GoodsCategoryPresenter
import com.galravan.mangtan.app.view.GoodsCategoriesView
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.ui.activity.MallSearchActivity
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.ui.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MallFragment: BaseFragment<GoodsCategoryPresenter>(),GoodsCategoriesView ,TabLayout.OnTabSelectedListener{

    /**
     * 实现接口方法，用于显示商品分类数据
     * 
     * @param goodsCategories 包含商品分类信息的对象
     */
    override fun showGoodsCategories(goodsCategories: GoodsCategories) {
        // Must come before the pages are built, because each page's header reads subcategories
        // from AppState.goodsCategories.
        AppState.goodsCategories = goodsCategories

        val mallViewPager = requireView().findViewById<ViewPager2>(R.id.mall_view_pager)
        // The index passed to each page is its pager position, so only the first category gets the
        // recommend header.
        val fragments = goodsCategories.topList.mapIndexed { index, goodsCategory  ->
            MallCategoryListFragment.newInstance(goodsCategory.cid,index)
        }
        mallViewPager.adapter = FragmentListAdapter(this,fragments)
        if(goodsCategories.topList.isNotEmpty()) {
            // Keeps every category page alive, for example a limit of 6 for 6 categories. It is
            // skipped for an empty list, because ViewPager2 rejects a limit of 0.
            mallViewPager.offscreenPageLimit = goodsCategories.topList.size
        }
        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter's data changes.
        // Tab i takes the name of topList[i], which matches page i.
        TabLayoutMediator(requireView().findViewById(R.id.mall_tab_layout),
            mallViewPager, true
        ){ tab,position ->
            tab.setText(goodsCategories.topList[position].name)
        }.attach()
    }


    /**
     * 处理标签页取消选中事件
     * @param tab 被取消选中的标签页
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.view.getChildAt(1) as TextView).typeface =
            Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * 处理标签页重新选中事件
     * @param tab 被重新选中的标签页
     * 注意：此方法当前未实现任何功能
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }


    /**
     * 处理标签页选中事件，设置选中标签的文本样式为粗体
     * @param tab 被选中的标签页
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.view.getChildAt(1) as TextView).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * 初始化商城页面的视图组件
     * 
     * 执行以下操作：
     * 1. 显示状态栏和标题栏
     * 2. 隐藏左侧按钮
     * 3. 设置标题为"商城"
     * 4. 加载商品分类数据
     * 5. 初始化分类标签页
     */
    override fun initViews() {
        mActionBarHost.apply {
            setStatusBarVisibility(true)
            setTitleBarVisibility(true)
            leftBtn.makeGone()
        }
        setTitleText("商城")
        // Results arrive through showGoodsCategories, which needs the view to exist because it
        // uses requireView.
        presenter.loadGoodsCategories()
        requireView().findViewById<TabLayout>(R.id.mall_tab_layout).addOnTabSelectedListener(this)
    }

    /**
     * 初始化商城页面的事件监听器
     * 
     * 执行以下操作：
     * 1. 调用父类的初始化监听器方法
     * 2. 为搜索入口添加点击事件处理
     * 3. 点击搜索入口时跳转到商城搜索页面
     */
    override fun initListeners() {
        super.initListeners()
        // Throttled so that repeated taps do not open several search screens.
        requireView().findViewById<LinearLayout>(R.id.search_entry).setOnThrottledClick {
            com.blankj.utilcode.util.ActivityUtils.startActivity(MallSearchActivity::class.java)
        }
    }

    /**
     * 初始化数据和Presenter
     */
    override fun initData() {
        presenter = GoodsCategoryPresenter()
    }

    override fun getLayoutId() = R.layout.fragment_mall

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
