/*
 * Search entry screen: shows hot search terms fetched through SearchPresenter and a local history
 * of past searches, each in a flex-box list. Submitting the input, by the action button or the
 * keyboard's search key, opens MallSearchResultActivity with the text and puts the text at the
 * front of historyQueue. History is read from SPUtils as JSON in initData. It is written back only
 * when cleared and in onDestroy, so additions in between live only in memory. Hot terms arrive
 * through showHotSearch after loadHotSearch is called.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.SearchQuickAdapter
import com.galravan.mangtan.app.presenter.SearchPresenter
import com.galravan.mangtan.app.view.HotSearchView
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.LimitedQueue
import com.galravan.mangtan.app.widget.MyFlexBoxLayoutManager
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.bean.TriggerHotSearchEvent
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_mall_search.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MallSearchActivity : BaseActivity<SearchPresenter>(), HotSearchView {
    private val historyAdapter: SearchQuickAdapter by lazy { SearchQuickAdapter() }

    private val hotAdapter: SearchQuickAdapter by lazy { SearchQuickAdapter() }

    /**
     * Created with argument 10 and shared by initData, the search click, the event handler and the
     * clear dialog. Every change is followed by setList on historyAdapter so the list shows the
     * queue's current contents.
     */
    private val historyQueue = LimitedQueue<SearchQuickEntity>(10)

    override fun getLayoutId(): Int = R.layout.activity_mall_search

    override fun initPresenter() {
        mPresenter = SearchPresenter()
    }

    override fun showHotSearch(hotSearchList: List<SearchQuickEntity>) {
        hotAdapter.setList(hotSearchList)
    }

    override fun onDataLoaded(data: RootListData<GoodsItem>?, e: Exception?) {
    }

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("搜索商品")
        mPresenter.loadHotSearch()

        //历史搜索记录
        search_history_recycler.layoutManager = MyFlexBoxLayoutManager(mContext)
        // The empty view shows its text whenever history has no entries, such as on first launch
        // or after clearing.
        historyAdapter.setEmptyView(mEmptyView.apply { setSearchHistoryEmpty("暂无搜索记录") })
        search_history_recycler.adapter = historyAdapter

        // Restores saved history. The stored list is parsed and each entry appended with add, so
        // the newest-first order that was saved is kept. The safe call skips the loop when parsing
        // yields null.
        GsonUtils.fromJson<MutableList<SearchQuickEntity>>(
            SPUtils.getInstance().getString("KEY_LAST_SEARCH_HISTORY"),
            object : TypeToken<MutableList<SearchQuickEntity>>() {}.type
        )?.forEach { historyQueue.add(it) }
        historyAdapter.setList(historyQueue)

        search_hot_recycler.layoutManager = MyFlexBoxLayoutManager(mContext)
        search_hot_recycler.adapter = hotAdapter

        KeyboardUtils.showSoftInput(input_search)
        // The search key is consumed (returns true) even when the button is disabled, so blank
        // input does nothing. Other editor actions return false and get default handling.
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
                // The button is enabled only when the text has a non-whitespace character: "  "
                // disables it and " a" enables it. The keyboard handler in initData checks this
                // flag.
                tv_search_action.isEnabled = s?.isNotEmpty() == true &&
                        s.isNotBlank()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        tv_search_action.setOnThrottledClick {
            val bundle = Bundle()
            // MallSearchResultActivity reads this same TITLE key back as its keyword.
            bundle.putString(IntentParamKey.TITLE.name, input_search.text.toString())
            ActivityUtils.startActivity(bundle, MallSearchResultActivity::class.java)
            // Added at the front, so the newest search is listed first.
            historyQueue.addFirst(SearchQuickEntity(input_search.text.toString()))
            historyAdapter.setList(historyQueue)
        }

        iv_delete_history.setOnThrottledClick {
            DialogHelper.showConfirmDialog(
                mContext,
                "删除提示",
                "是否确认清空历史搜索记录？",
                "取消",
                "删除"
            ) {
                // Clearing is saved at once, unlike additions, which wait for onDestroy.
                historyQueue.clear()
                historyAdapter.setList(historyQueue)
                SPUtils.getInstance().put(
                    "KEY_LAST_SEARCH_HISTORY",
                    GsonUtils.toJson(historyQueue)
                )
            }
        }
    }

    /**
     * Runs on the main thread because it updates the adapter. The event's searchContent is
     * recorded in history the same way as a submitted search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTriggerHotSearchEvent(event: TriggerHotSearchEvent) {
        historyQueue.addFirst(SearchQuickEntity(event.searchContent))
        historyAdapter.setList(historyQueue)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saves history under the key that initData reads, so the next visit restores it.
        SPUtils.getInstance().put(
            "KEY_LAST_SEARCH_HISTORY",
            GsonUtils.toJson(historyQueue)
        )
    }
}
