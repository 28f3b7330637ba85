/*
 * Shows a fixed list of warehouse goods that the caller passes in as a JSON string, and routes
 * taps to the detail, exchange and share screens. newInstance puts the JSON into the arguments.
 * loadData parses it with Gson into GoodsItem objects and delivers it to BaseListFragment as a
 * single page, with refresh and load-more off. A tap on a row and a tap on its flContainer both
 * open the product detail with the "PickUp" tag. switch_compat opens the exchange dialog and
 * ivClose opens the "BoxGoods" share dialog, each keyed by the item's goodsId.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.WarehouseGoodsAdapter
import com.galravan.mangtan.app.presenter.WarehouseHomePresenter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken

class WarehouseGoodsListFragment : BaseListFragment<GoodsItem, WarehouseHomePresenter>() {

    // JSON list handed over through newInstance
    private val listArgument: String by lazy {
        // The lazy delegate reads the arguments on first access, which comes after newInstance has
        // set them.
        arguments?.getString(IntentParamKey.LIST.name).orEmpty()
    }

    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> {
        return WarehouseGoodsAdapter()
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.svg_goods_empty)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because the adapter is typed to GoodsItem.
        val item = adapter.data[position] as GoodsItem
        // Tapping the row or its image (flContainer) opens the same detail page with the "PickUp"
        // source tag.
        ActivityNavigator.openProductDetail(item.goodsId,"PickUp")
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Child views with any other id fall through with no action.
        when (view.id) {
            R.id.flContainer -> {
                val item = adapter.data[position] as GoodsItem
                ActivityNavigator.openProductDetail(item.goodsId,"PickUp")
            }

            R.id.switch_compat -> {
                var goodsItem = adapter.data[position] as GoodsItem
                // The exchange dialog gets a GoodsDetailInfo built from the goodsId alone, plus
                // the same "PickUp" tag as the detail page.
                val info = GoodsDetailInfo(goodsItem.goodsId)
                DialogHelper.showExchangeDialog(info, "PickUp", goodsItem.goodsId)
            }

            R.id.ivClose -> {
                var goodsItem = adapter.data[position] as GoodsItem
                // After the type, the share parameters are sayId, boxId, goodsId, levelIcon (ShareForm).
                DialogHelper.showShareDialog("BoxGoods", null, null, goodsItem.goodsId)
            }
        }
    }

    override fun initData() {
    // The presenter is assigned here, but loadData in this class fills the list without calling
    // it.
    presenter  = WarehouseHomePresenter()
    }

    override fun loadData() {
        // The TypeToken subclass keeps the List<GoodsItem> type at runtime, so Gson produces
        // GoodsItem objects.
        val list: List<GoodsItem> = GsonUtils.fromJson(getListJson(), object : TypeToken<List<GoodsItem>>() {}.type)
        // The whole parsed list arrives as one page.
        onDataLoaded(RootListData<GoodsItem>(list), null)


    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Load-more is off because the argument already holds every item there is.
     */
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

        fun newInstance(goodsList: String): WarehouseGoodsListFragment {
            val fragment = WarehouseGoodsListFragment()
            val args = Bundle()
            // The same IntentParamKey.LIST key is read back by listArgument.
            args.putString(IntentParamKey.LIST.name, goodsList)
            fragment.arguments = args
            return fragment
        }
    }
}
