/*
 * Search results screen with one tab per entry in sortTypes, each a MallSecondCategoryListFragment
 * built with that sort key and the current keyword. The keyword starts from the intent extra that
 * MallSearchActivity sets, then a TextWatcher mirrors it from the input box. The search button
 * replaces the pager's fragments with fresh ones for the new keyword. Tab titles turn bold when
 * selected and normal when unselected.
 */
package com.galravan.mangtan.app.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.SearchPresenter
import com.galravan.mangtan.app.view.HotSearchView
import com.galravan.mangtan.app.ui.fragment.MallSecondCategoryListFragment
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.adapter.TabPagerAdapter
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ProductSortType
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_mall_search_result.*

class MallSearchResultActivity : BaseActivity<SearchPresenter>(), HotSearchView,
    TabLayout.OnTabSelectedListener {
    // sortKey is passed to each fragment, and sortValue becomes that tab's title.
    private val sortTypes = arrayOf(
        ProductSortType("Recom", "综合"),
        ProductSortType("Sales", "月销")
    )

    private var keyword: String? = null

    // Built on first access, so it captures keyword at that moment. initData reads the intent
    // extra before the adapter is first assigned, and later keywords reach the pager only through
    // setFragments.
    private val pagerAdapter: TabPagerAdapter by lazy {
        TabPagerAdapter(
            supportFragmentManager,
            sortTypes.map {
                MallSecondCategoryListFragment.newInstance(
                    sortType = it.sortKey,
                    searchContent = keyword
                )
            },
            sortTypes.map { it.sortValue },
            true
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_mall_search_result

    override fun initPresenter() {
        mPresenter = SearchPresenter()
    }

    override fun onDataLoaded(data: RootListData<GoodsItem>?, e: Exception?) {
    }

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("搜索商品")
        keyword = intent.getStringExtra(IntentParamKey.TITLE.name)
        product_view_pager.adapter = pagerAdapter
        product_tab_layout.setupWithViewPager(product_view_pager)

        product_tab_layout.addOnTabSelectedListener(this)

        // As on the search entry screen, the search key is consumed whether or not a search runs.
        input_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //如果没有搜索意图，则不处理回车按钮
                if (tv_search_action.isEnabled) {
                    tv_search_action.performClick()
                    KeyboardUtils.hideSoftInput(input_search)
                }
                true
            } else false
        }
    }

    override fun initListeners() {
        super.initListeners()
        input_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_search_action.isEnabled = s?.isNotEmpty() == true &&
                        s.isNotBlank()
                // Keeps keyword in step with the box, but the pager only sees it when the search
                // button is clicked.
                keyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tv_search_action.setOnThrottledClick {
            // The fragments are rebuilt rather than updated, each getting the current keyword. For
            // example, typing "tea" and tapping search gives two new fragments with searchContent
            // "tea", one sorted by "Recom" and one by "Sales".
            pagerAdapter.setFragments(
                sortTypes.map {
                    MallSecondCategoryListFragment.newInstance(
                        sortType = it.sortKey,
                        searchContent = keyword
                    )
                }
            )
        }

        iv_clear_content.setOnThrottledClick {
            // Through the TextWatcher, this also disables the search button and sets keyword to an
            // empty string.
            input_search.setText("")
        }

        // Putting the keyword in the box fires the TextWatcher above. It enables the button for
        // non-blank text and writes the text back into keyword.
        input_search.setText(keyword)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Child 1 of tab.view is cast to TextView, and the cast throws if the tab layout puts
        // anything else there.
        val tabView = tab.view.getChildAt(1) as TextView
        tabView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    // This method sets bold and onTabUnselected sets normal, so the two must stay paired.
    override fun onTabSelected(tab: TabLayout.Tab) {
        val tabView = tab.view.getChildAt(1) as TextView
        tabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
