/*
 * Shows a two-column goods grid for one top-level category, with a header holding subcategories
 * and an ad banner, and a row of sort and filter tabs. newInstance stores the category id and page
 * position. Position 0 shows the recommend header, and positions above 0 make the filter panel
 * follow scrolling. Picking a sort tab sets sortKey and clears priceFilter, while the price dialog
 * sets priceFilter and clears sortKey. Both paths call refreshData, so a choice never leaves both
 * values set. loadData sends the id, loadedCount, sortKey and priceFilter to the presenter. Header
 * data comes from AppState, which MallFragment fills before creating these pages.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.dialog.MallPriceFilterDialog
import com.galravan.mangtan.app.presenter.GoodsListPresenter
import com.galravan.mangtan.app.adapter.CategoryAdapter
import com.galravan.mangtan.app.adapter.GoodsAdapter
import com.galravan.mangtan.app.ui.activity.ProductActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.widget.CommonBanner
import com.galravan.mangtan.app.widget.decoration.GridSpacingDecoration
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ProductSortType
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

class MallCategoryListFragment : BaseListFragment<GoodsItem, GoodsListPresenter>(), TabLayout.OnTabSelectedListener {

    companion object {
        /**
         * The position is the page index in the parent pager and decides which header and scroll
         * behavior this page gets.
         */
        fun newInstance(categoryId: String, position: Int): MallCategoryListFragment {
            val fragment = MallCategoryListFragment()
            fragment.arguments =
                Bundle().also {
                    it.putString(IntentParamKey.ID.name, categoryId)
                    it.putInt(IntentParamKey.POSITION.name,position)
                }
            return fragment
        }
    }

    /**
     * Array order must match tab order, because a tab position indexes this array directly. The
     * last entry stands for the filter button, and its empty key is never sent, since
     * onTabSelected checks for that position first.
     */
    private val sortTypes = arrayOf(
        ProductSortType("Recom","综合"),
        ProductSortType("Sales","月销"),
        ProductSortType("PriceDesc","价格"),
        ProductSortType("","筛选")
    )
    private lateinit var headerView:View
    private val subCategoryAdapter: CategoryAdapter by lazy { CategoryAdapter() }
    /**
     * Stays null until a sort tab is chosen. The tab listener is attached only after the tabs are
     * built, so building them does not set it.
     */
    private var sortKey: String? = null
    private var priceFilter:String? = null
    private val priceFilterDialog:MallPriceFilterDialog by lazy {
        // Built on the first filter tap. A chosen filter replaces any sort key and reloads the
        // list from the start.
        MallPriceFilterDialog(mContext) {filter -> priceFilter = filter ;sortKey = null; refreshData() }
    }

    /**
     * 创建并配置商品分类列表的头部视图
     * 
     * @return 配置好的头部视图
     * 
     * 该方法会加载头部布局，设置二级分类列表，并展示广告轮播图
     * 只有第一个分类显示推荐头部，其余分类隐藏
     */
    private fun createHeaderView(): View {
        // Inflated without a parent, and the instance is also kept in the headerView field.
        headerView = layoutInflater.inflate(R.layout.header_mall_category_layout, null)
        val recommendHeaderPanel = headerView.findViewById<View>(R.id.recommend_header_panel)
        val subCategoryRecycler = headerView.findViewById<RecyclerView>(R.id.mall_header_recycler)
        val mallHeaderBanner = headerView.findViewById<CommonBanner>(R.id.mall_header_banner)
        //只有第一个分类显示推荐头部
        recommendHeaderPanel.isVisible = (arguments?.getInt(IntentParamKey.POSITION.name) ?:0) == 0
        subCategoryRecycler.layoutManager = WrapContentGridLayoutManager(mContext,5)
        subCategoryRecycler.adapter = subCategoryAdapter
        // Tapping a subcategory opens ProductActivity with that subcategory's cid as the id.
        subCategoryAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString(IntentParamKey.ID.name,subCategoryAdapter.data[position].cid)
            ActivityUtils.startActivity(bundle, ProductActivity::class.java)
        }
        // Subcategories are looked up in AppState by this page's category id, with an empty string
        // used when no id is present.
        subCategoryAdapter.setList(AppState.goodsCategories.subMap[(arguments?.getString(IntentParamKey.ID.name)?:"")])
        mallHeaderBanner.showAds(AppState.adList)
        return headerView
    }

    /**
     * 创建并配置商品分类列表适配器
     * 
     * @return 配置好的BaseQuickAdapter实例
     * 
     * 创建一个GoodsAdapter实例，类型为"Buy"，并添加之前创建的头部视图
     */
    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> {
        val adapter = GoodsAdapter("Buy")
        // The header is built and attached while the adapter is being created, so createHeaderView
        // runs once per adapter.
        adapter.addHeaderView(createHeaderView())
        return adapter
    }

    /**
     * 显示筛选弹出框
     * 
     * 创建并显示一个价格筛选弹出框，用于用户选择价格范围
     */
    private fun showFilterPopup() {
        // asCustom applies these options (bottom position, anchored to the filter panel, no
        // shadow) to the same lazily built dialog that is then shown.
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .popupPosition(PopupPosition.Bottom)
            .atView(view?.findViewById<LinearLayout>(R.id.filter_parent_panel))
            .hasShadowBg(false)
            .asCustom(priceFilterDialog)
        priceFilterDialog.show()
    }

    /**
     * 加载商品列表数据
     * 
     * 从arguments中获取分类ID，然后调用presenter加载相应的商品数据
     */
    override fun loadData() {
        val categoryId = arguments?.getString(IntentParamKey.ID.name)
        presenter.loadGoodsList(categoryId ?: "",loadedCount,sortKey,priceFilter)
    }

    /**
     * 创建商品列表的间距装饰器
     * 
     * @return 返回一个GridSpacingDecoration实例，设置间距为8dp
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingDecoration(SizeUtils.dp2px(8F))
    }

    /**
     * 创建商品列表的布局管理器
     * 
     * @return 返回一个WrapContentGridLayoutManager实例，设置为2列网格布局
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentGridLayoutManager(mContext,2)
    }

    /**
     * 当标签页被取消选择时调用
     * 
     * 重置标签页的视觉状态为未选中
     * 
     * @param tab 被取消选择的标签页
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.isSelected = false
    }

    /**
     * 当标签页被重新选择时调用
     * 
     * 如果是最后一个标签（筛选），则显示筛选弹出框
     * 
     * @param tab 被重新选择的标签页
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        // Tapping the filter tab again reopens the popup, because onTabSelected does not fire for
        // an already selected tab. Tapping a selected sort tab again does nothing and does not
        // reload.
        if(tab.position == sortTypes.size - 1) {
            showFilterPopup()
        }
    }

    /**
     * 当标签页被选择时调用
     * 
     * 更新标签页的视觉状态为已选中
     * 如果是最后一个标签（筛选），则显示筛选弹出框
     * 否则根据选择的排序类型刷新数据
     * 
     * @param tab 被选择的标签页
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        // For example, tapping index 1 sets sortKey to "Sales", clears priceFilter and reloads.
        // Tapping index 3 only opens the dialog, and the old sort or filter stays in effect until
        // the dialog returns a value.
        tab.customView?.isSelected = true
        if(tab.position == sortTypes.size - 1) {
            showFilterPopup()
        } else {
            sortKey = sortTypes[tab.position].sortKey
            priceFilter = null
            refreshData()
        }
    }

    /**
     * 初始化视图和标签布局
     * 
     * 设置列表的间距、添加标签项、设置标签监听器
     * 如果不是第一个分类页面，添加滚动监听器以控制筛选面板的显示和隐藏
     */
    override fun initViews() {
        visibleToUser = true
        val paddingLeft = SizeUtils.dp2px(8F)
        val paddingRight = SizeUtils.dp2px(8F)
        // Horizontal padding only; vertical spacing between items comes from the 8dp item
        // decoration.
        recyclerView.setPadding(paddingLeft,0,paddingRight,0)
        // The filter panel is toggled by scroll only on pages after the first.
        if((arguments?.getInt(IntentParamKey.POSITION.name) ?:0) > 0) {
            //非第一个分类页面才显示
            recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The panel becomes visible once the list has scrolled at least 100dp and is
                    // hidden again below that. The view is looked up on every scroll event.
                    if(recyclerView.computeVerticalScrollOffset() >= SizeUtils.dp2px(100F)) {
                        requireView().findViewById<LinearLayout>(R.id.filter_parent_panel).makeVisible()
                    }else {
                        requireView().findViewById<LinearLayout>(R.id.filter_parent_panel).makeGone()
                    }
                }
            })
        }
        // The labels are taken in sortTypes order, so tab i maps to sortTypes[i].
        val sorts = sortTypes.map { it.sortValue }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.filter_tab_layout)

        sorts.forEachIndexed { index, s ->
            val tab = tabLayout.newTab().apply {
                setCustomView(R.layout.item_filter_mall_sub_category)
                customView?.findViewById<TextView>(R.id.category_name)?.text = s
                // Only the view is marked selected here. No selection callback runs, so the first
                // load uses a null sortKey.
                if (index == 0) {
                    customView?.isSelected = true
                }
                //最后一个为筛选按钮，显示三角图标
                if(index == sorts.size - 1) {
                    // Adds a down-triangle icon to the right of the last tab's label to mark it as
                    // the filter button.
                    customView?.findViewById<TextView>(R.id.category_name)?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        mContext.getDrawable(R.drawable.ic_triangle_down),
                        null
                    )
                }
            }
            tabLayout.addTab(tab)
        }
        // Attached after all tabs exist, so adding them triggers no reload or popup.
        tabLayout.addOnTabSelectedListener(this)
    }
    override fun getLayoutId() = R.layout.fragment_mall_category_list

    /**
     * 初始化数据和Presenter
     */
    override fun initData() {
        presenter = GoodsListPresenter()
    }

    /**
     * 当Fragment进入暂停状态时调用
     * 
     * 隐藏筛选面板
     */
    override fun onPause() {
        super.onPause()
        // The panel is hidden on every pause. On page 0, nothing in this fragment shows it again.
        requireView().findViewById<LinearLayout>(R.id.filter_parent_panel).makeGone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
