/*
 * Shows one tab of the user's orders, filtered by the order type given to newInstance. Each row's
 * buttons lead to confirming receipt, deleting, logistics, payment or the order detail. Taps store
 * the row in selectedItem, which the confirm dialogs and the later CallRechargeEvent handler read
 * to know which order to act on. The presenter's callbacks close the loop: onOrderOperated reloads
 * the list, and showOrderResult records the created payment and hands it to Alipay or WeChat Pay.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.OrderItemAdapter
import com.galravan.mangtan.app.presenter.OrderPresenter
import com.galravan.mangtan.app.ui.activity.TransportDetailsActivity
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.PayHelper
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.app.view.OrderDetailView
import com.galravan.mangtan.base.mvp.module.bean.CallRechargeEvent
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.interfaces.OnConfirmListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : BaseListFragment<OrderItemInfo, OrderPresenter>(),OrderDetailView {
    private var selectedItem: OrderItemInfo? = null
    /**
     * Read once on first use; a missing TYPE key falls back to "All", while absent arguments give
     * an empty string.
     */
    private val orderTypeLazy by lazy {
        arguments?.getString(IntentParamKey.TYPE.name, "All") ?: ""
    }
    /**
     * Starts true so the first onResume, right after creation, does not reload; every later resume
     * refreshes, for example on return from an order detail screen.
     */
    private var skipNextReload = true
    companion object {
        fun newInstance(orderType: String): OrderListFragment {
            val fragment = OrderListFragment()
            val args = Bundle()
            args.putString(IntentParamKey.TYPE.name, orderType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createAdapter(): BaseQuickAdapter<OrderItemInfo, BaseViewHolder> {
        return OrderItemAdapter()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Set before any dialog opens, so each onConfirm below acts on the row that was tapped.
        selectedItem = adapter.data[position] as OrderItemInfo
        when (view.id) {
            // receipt order
            R.id.text_view_confirm -> {
                DialogHelper.showConfirmDialog(mContext, "是否已经收到商品了？", "为保障您的权益，请确认收到货再确认收货。", "取消", "确认收货", object : OnConfirmListener{
                    override fun onConfirm() {
                        presenter.confirmOrder(selectedItem!!.bizId)
                    }

                })

            }
            // delete order
            // The row's only removing button is text_view_cancel (unpaid orders): it deletes the order.
            R.id.text_view_cancel -> {
                DialogHelper.showConfirmDialog(mContext, "删除提示", "删除订单后，无法恢复，是否确认删除？", "取消", "删除", object : OnConfirmListener{
                    override fun onConfirm() {
                        presenter.deleteOrder(selectedItem!!.bizId)
                    }
                })

            }
            // view logistics
            R.id.text_view_logistics -> {
                val bundle = Bundle()
                bundle.putString(IntentParamKey.ID.name, selectedItem!!.bizId)
                ActivityUtils.startActivity(bundle, TransportDetailsActivity::class.java)
            }
            // pay order
            R.id.text_view_pay -> {
                // selectedItem stays set after this call, so onCallRechargeEvent, when it arrives,
                // pays for this order.
                DialogHelper.showRechargeOptionsDialog(selectedItem!!.typeList)
            }
            //order detail
            R.id.text_order_detail -> {
                ActivityNavigator.openOrderDetail(selectedItem!!.bizId)
            }
        }
    }

    override fun loadData() {
        presenter.loadOrderList(getOrderType(), loadedCount)
    }

    override fun onOrderOperated(operate: String) {
        // Any operation triggers a full reload, so the list matches the server again.
        refreshData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as OrderItemInfo
        selectedItem = info
        ActivityNavigator.openOrderDetail(info.bizId)
    }

    override fun showOrderResult(result: OrderResultInfo, payType: String) {
        // Added at the front of the shared list and tagged as a mall goods order that is not
        // picked up, before any payment screen opens.
        AppState.orderResults.addFirst(result.apply {
            this.orderCategory = "CATEGORY_MALL_GOODS"
            this.isPicUp = false
        })
         // The top activity hosts the payment call; a payType other than these two only records
         // the result.
         when (payType) {
            "Alipay" -> {
                PayHelper.pay(ActivityUtils.getTopActivity(), result.alipayOrderInfo)
            }
            "Wxpay" -> {
                 WeChatHelper.sendPayRequest(ActivityUtils.getTopActivity(), result.wxOrderInfo)
            }
        }
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.empty_no_data)
    }

    override fun initData() {
        presenter = OrderPresenter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRechargeEvent(event: CallRechargeEvent) {
        // Requires selectedItem to have been set by an earlier tap. If none has been made, the !!
        // throws.
        // Every live order tab gets the event: only the tab on screen pays, for the item tapped on it.
        if (!isResumed) return
        presenter.payOrder(selectedItem!!.bizId, event.payType)
    }

    override fun onResume() {
        super.onResume()
        if (!skipNextReload) {
            refreshData()
        }
        skipNextReload = false
    }

    private fun getOrderType(): String {
        return orderTypeLazy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
