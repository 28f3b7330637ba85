/*
 * A product search screen that shows goods matching the typed text and hands the picked item back
 * to the screen that opened it. Each edit queues a delayed message on a main-looper handler, which
 * asks the presenter to search only if the field still holds that text. Clearing the field calls
 * refreshData instead, and loadData supplies an empty list. Tapping a row puts that item into the
 * result intent and closes. On start, the title bar is hidden and the presenter is asked for
 * recently bought items.
 */
package com.galravan.mangtan.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.GoodsListAdapter
import com.galravan.mangtan.app.presenter.SearchPresenter
import com.galravan.mangtan.app.view.HotSearchView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductSearchActivity :
    BaseListActivity<GoodsItem, SearchPresenter>(),
    HotSearchView {
    // Runs the search only if the input hasn't changed since the message was queued
    private val messageHandler =
        Handler(
            Looper.getMainLooper(),
            Handler
                .Callback { msg ->
                    if (msg.what == 3) {
                        // No queued message is ever removed while typing, so older ones still
                        // fire. For example, typing "ab" quickly queues "a" and "ab". When "a"
                        // fires the field reads "ab", so only the later message searches.
                        if (msg.obj.toString() == findViewById<EditText>(R.id.input_search).text.toString()) {
                            presenter.searchGoods(findViewById<EditText>(R.id.input_search).text.toString())
                        }
                    }
                    // Returning true marks every message as handled, whatever its what value.
                    true
                },
        )

    override fun getLayoutId(): Int = R.layout.activity_product_search

    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> = GoodsListAdapter()

    /**
     * With refresh and load-more off, the list changes only through search results or loadData.
     */
    override fun isRefreshEnabled(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = false

    override fun initPresenter() {
        presenter = SearchPresenter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        // The cast relies on the adapter from createAdapter, which holds GoodsItem rows.
        intent.putExtra(IntentParamKey.BEAN.name, adapter.data[position] as GoodsItem)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun loadData() {
        // Nothing is fetched here: an empty RootListData with a null second argument is passed on,
        // so the list is empty.
        onDataLoaded(RootListData<GoodsItem>(), null)
    }

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)
        actionBarHost.setTitleBarVisibility(false)
        presenter.loadLatelyBuy()
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<EditText>(R.id.input_search).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Debounce: search 500 ms after typing stops, reset the list when cleared
                    if (!s.isNullOrEmpty() && !s.isNullOrBlank()) {
                        val message = Message.obtain()
                        message.what = 3
                        message.obj = s.toString()
                        messageHandler.sendMessageDelayed(message, 500)
                    } else {
                        refreshData()
                    }
                }
            },
        )
        // Closing here sets no result, so the caller gets no item.
        findViewById<View>(R.id.tv_cancel).setOnThrottledClick { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Searches still queued would run on the closed screen.
        messageHandler.removeCallbacksAndMessages(null)
    }
}
