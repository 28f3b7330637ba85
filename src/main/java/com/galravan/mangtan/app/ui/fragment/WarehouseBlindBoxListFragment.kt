/*
 * Shows a fixed list of blind boxes that the caller passes in as a JSON string, without paging
 * from a server. newInstance stores that string in the fragment arguments under
 * IntentParamKey.LIST. loadData reads it back through listArgument, parses it with Gson into
 * BoxInfo objects and hands the whole list to BaseListFragment's onDataLoaded in one call. Refresh
 * and load-more are turned off. Tapping a row's ivClose view opens the detail page for that row's
 * boxId.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.BoxQuantityAdapter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken

class WarehouseBlindBoxListFragment : BaseListFragment<BoxInfo, DefaultPresenter>() {

    // JSON list handed over through newInstance
    private val listArgument: String by lazy {
        arguments?.getString(IntentParamKey.LIST.name).orEmpty()
    }

    override fun createAdapter(): BaseQuickAdapter<BoxInfo, BaseViewHolder> {
        return BoxQuantityAdapter()
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.svg_goods_empty)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.ivClose) {
            // The cast holds because the adapter is typed to BoxInfo; position indexes its current
            // data list.
            val item = adapter.data[position] as BoxInfo
            ActivityNavigator.openBlindBoxDetails(item.boxId)
            
        }
    }

    override fun initData() {

    }

    override fun loadData() {
        // The anonymous TypeToken subclass keeps the List<BoxInfo> type at runtime, so Gson builds
        // BoxInfo objects instead of generic maps.
        val list: List<BoxInfo> = GsonUtils.fromJson(getListJson(), object : TypeToken<List<BoxInfo>>() {}.type)
        // The entire parsed list is delivered as one RootListData page.
        onDataLoaded(RootListData<BoxInfo>(list), null)


    }

    /**
     * Pull-to-refresh is off because the list only comes from the argument, not from a request
     * that could be repeated.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    private fun getListJson(): String {
        return listArgument
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(blindBoxList: String): WarehouseBlindBoxListFragment {
            val fragment = WarehouseBlindBoxListFragment()
            val args = Bundle()
            // Android restores fragment arguments when it recreates the fragment, so the JSON
            // survives that recreation.
            args.putString(IntentParamKey.LIST.name, blindBoxList)
            fragment.arguments = args
            return fragment
        }
    }
}
