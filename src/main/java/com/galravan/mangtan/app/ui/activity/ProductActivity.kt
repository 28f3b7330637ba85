/*
 * Shows a product list as one tab per sort order. Each sortTypes entry gets a
 * MallSecondCategoryListFragment for the same product id, paged by ViewPager2 and labelled through
 * TabLayoutMediator. Fragments and tab titles are both built from sortTypes in the same order, so
 * the page at position n always matches the tab at position n.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.fragment.MallSecondCategoryListFragment
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ProductSortType
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator

/**
 * tip：商品列表界面，按排序方式分页展示
 */
class ProductActivity : BaseActivity<DefaultPresenter>() {

    /**
     * The extra is read once, on the first getProductId call. A missing extra becomes "", so every
     * fragment gets a non-null String.
     */
    private val productIdLazy = lazy {
        intent.getStringExtra(IntentParamKey.ID.name) ?: ""
    }

    /**
     * sortKey goes to each fragment, and sortValue becomes that tab's label.
     */
    private val sortTypes = arrayOf(
        ProductSortType("Recom", "综合"),
        ProductSortType("Sales", "月销"),
        ProductSortType("PriceDesc", "价格")
    )

    override fun initData(bundle: Bundle?) {
        setTitle("商品列表")

        val viewPager = findViewById<ViewPager2>(R.id.product_view_pager)
        val sortTabFragments = sortTypes.map {
            MallSecondCategoryListFragment.newInstance(getProductId(), it.sortKey)
        }.toMutableList<Fragment>()
        viewPager.adapter = FragmentListAdapter(this, sortTabFragments)

        // true enables autoRefresh, so the tabs are rebuilt whenever the adapter's data changes.
        TabLayoutMediator(
            findViewById(R.id.product_tab_layout),
            viewPager,
            true
        ) { tab, position ->
            tab.text = sortTypes[position].sortValue
        }.attach()
    }

    override fun initPresenter() {
    }

    private fun getProductId(): String {
        return productIdLazy.value
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product
    }
}
