/*
 * Lists blind boxes in a recycler view whose layout also holds a row of sort tabs and a filter
 * panel. initViews builds one tab per sort entry and marks the first as selected. Only after that
 * does it register this fragment as the listener, so later tab changes call refreshData but the
 * initial setup does not. When the POSITION argument is above zero, scrolling shows or hides the
 * filter panel, and onPause hides it again. Tapping a box opens its detail screen by boxId.
 */
package com.galravan.mangtan.app.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.BoxGoodsAdapter
import com.galravan.mangtan.app.presenter.BlindBoxListPresenter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.view.BoxListView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ProductSortType
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout

class MoreBoxCategoryListFragment : BaseListFragment<BoxInfo, BlindBoxListPresenter>(),
    BoxListView,
    TabLayout.OnTabSelectedListener {
    /**
     * Derived from sortTypes, so the tab titles follow the order of that array, and its first
     * entry is the tab selected at start.
     */
    private val sortValues by lazy { sortTypes.map { it.sortValue } }

    private val sortTypes by lazy {
        arrayOf(
            ProductSortType("Recom", "综合"),
            ProductSortType("Sales", "月销"),
            ProductSortType("PriceDesc", "价格")
        )
    }

    override fun createAdapter(): BaseQuickAdapter<BoxInfo, BaseViewHolder> {
       return BoxGoodsAdapter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast relies on the adapter holding only BoxInfo, which is what createAdapter's
        // BoxGoodsAdapter declares.
        val boxInfo = adapter.data[position] as BoxInfo
        ActivityNavigator.openBlindBoxDetails(boxInfo.boxId, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_blind_box_list
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The custom tab view carries the selected look itself, so it is toggled by hand here and
        // in onTabUnselected.
        tab.customView?.isSelected = true
        refreshData()
    }
    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.isSelected = false
    }
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun initViews() {
        emptyView.setEmptyInfo(null, R.drawable.empty_icon)
        recyclerView.setPadding( SizeUtils.dp2px( 8f), 0, 0, 0)
        val position = arguments?.getInt(IntentParamKey.POSITION.name) ?: 0
        if(position > 0) {
            // Show the filter panel once the list has been scrolled far enough
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // computeVerticalScrollOffset is in pixels, hence the dp2px conversion of the
                    // 100dp threshold; scrolling back under it hides the panel again.
                    val scrollDistance = recyclerView.computeVerticalScrollOffset()
                    if (scrollDistance >= SizeUtils.dp2px( 100f)) {
                        val panelView = requireView().findViewById<LinearLayout>(R.id.filter_parent_panel)
                        panelView.makeVisible()
                    } else {
                        val panelView = requireView().findViewById<LinearLayout>(R.id.filter_parent_panel)
                        panelView.makeGone()
                    }
                }
            })
        }
        visibleToUser = true
        val tabLayout = requireView().findViewById<TabLayout>(R.id.filter_tab_layout)
        sortValues.forEachIndexed { index, text ->
            val newTab = tabLayout.newTab()
            newTab.setCustomView(R.layout.item_text_view)
            newTab.customView?.apply {
                this.findViewById<TextView>(R.id.tv_text)?.text = text
            }
            // TabLayout selects the first tab it is given on its own, but the listener is not
            // attached yet, so the first tab's custom view is marked selected here instead.
            if(index == 0){
                newTab.customView?.isSelected = true
            }
            tabLayout.addTab(newTab)
        }
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun initData() {
        presenter = BlindBoxListPresenter()
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen resets the panel to hidden; the scroll listener shows it again on the
        // next scroll past the threshold.
        val panelView = requireView().findViewById<LinearLayout>(R.id.filter_parent_panel)
        panelView.makeGone()
    }
}
