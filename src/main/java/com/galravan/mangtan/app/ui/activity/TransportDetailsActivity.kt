/*
 * Shows the shipping details for one order as a two-column goods list. The list header holds the
 * product summary, the carrier details and a nested list of tracking steps. The base list hooks
 * drive it: createAdapter builds the goods adapter and inflates the header, and loadData asks the
 * presenter for the order's transport detail. The presenter fills the header and track list
 * through showTransportDetail. The track adapter is created lazily and shared, so the header's
 * nested list and showTransportDetail use the same instance.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.TransportDetailPresenter
import com.galravan.mangtan.app.view.TransportDetailView
import com.galravan.mangtan.app.adapter.GoodsAdapter
import com.galravan.mangtan.app.adapter.TransportTrackAdapter
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.widget.decoration.GridSpacingDecoration
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.TransportDetailInfo
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.widget.EmptyView
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.header_transport_details.*
import kotlinx.android.synthetic.main.header_transport_details.view.*

/**
 * 物流信息
 */
class TransportDetailsActivity : BaseListActivity<GoodsItem, TransportDetailPresenter>(), TransportDetailView {
    // Assigned only in createHeaderView, which runs from createAdapter; reading it before then
    // throws.
    private lateinit var mHeaderView: View
    private val orderIdLazy = lazy {
        // A missing extra becomes an empty string, and that string is still sent to the presenter.
        intent.getStringExtra(IntentParamKey.ID.name).orEmpty()
    }
    private val trackAdapterLazy = lazy { TransportTrackAdapter() }

    override fun initPresenter() {
        mPresenter = TransportDetailPresenter()
    }

    override fun initData(bundle: Bundle?) {
        mActionBarHost.statusBar.setBackgroundResource(R.color.app_color_white)
        mActionBarHost.topBar.setBackgroundResource(R.color.app_color_white)
        setTitle("物流信息")

        // 20dp of padding on each side and 8dp at the bottom, converted to pixels.
        recyclerView.setPadding(SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(8f))
        recyclerView.setBackgroundResource(R.color.app_color_white)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Leaves an 8dp gap between grid cells.
        return GridSpacingDecoration(SizeUtils.dp2px(8f))
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return WrapContentGridLayoutManager(activity, 2)
    }

    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> {
        // The header is attached once, when the adapter is created.
        return GoodsAdapter("Order").also { it.addHeaderView(createHeaderView()) }
    }

    override fun loadData() {
        mPresenter.loadTransportDetail(getOrderId())
    }

    // The detail comes in one response, so there is no paging.
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun showTransportDetail(transportDetailInfo: TransportDetailInfo) {
        // setList replaces any earlier steps, and the empty view appears when trTracks is empty.
        getTrackAdapter().setList(transportDetailInfo.trTracks)
        // A new empty view is built on every call.
        getTrackAdapter().setEmptyView(EmptyView(this, 1).apply { setIconFromResource("暂无物流信息", R.drawable.vector_empty_logistics) })

        ImageLoaderManager.loadWithDefaults(activity, transportDetailInfo.goodsPic, iv_goods_cover)
        ImageLoaderManager.loadWithDefaults(activity, transportDetailInfo.transportPic, iv_transport_cm_pic)

        tv_goods_name.text = transportDetailInfo.goodsName
        tv_goods_price.text = AppState.formatPrice(transportDetailInfo.price)
        tv_amount.text = getString(R.string.common_goods_amount, transportDetailInfo.quantity)

        tv_transport_cm_name.text = transportDetailInfo.transportCp
        tv_transport_order.text = transportDetailInfo.transportOrder
        // The listener is set again on each call and copies the number from the latest response.
        tv_copy.setOnThrottledClick {
            ClipboardUtils.copyText(transportDetailInfo.transportOrder)
            showToast("复制订单号成功")
        }
    }

    private fun createHeaderView(): View {
        mHeaderView = layoutInflater.inflate(R.layout.header_transport_details, null)
        // The nested recycler shares the lazily created track adapter that showTransportDetail
        // fills.
        mHeaderView.transport_recycler.adapter = getTrackAdapter()
        return mHeaderView
    }

    private fun getOrderId(): String {
        return orderIdLazy.value
    }

    private fun getTrackAdapter(): TransportTrackAdapter {
        return trackAdapterLazy.value
    }
}
