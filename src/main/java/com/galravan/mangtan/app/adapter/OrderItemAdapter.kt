/*
 * Binds order rows: picture, status text, goods details, a breakdown of amounts, and action
 * buttons that depend on the order status. The init block registers the five action buttons as
 * child-click views, so the list's child click listener receives taps on them. convert first hides
 * every button and then reveals only the ones for the current status, so a recycled row never
 * keeps the buttons of its previous order.
 */
package com.galravan.mangtan.app.adapter

import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 订单项适配器
 */
class OrderItemAdapter : BaseListAdapter<OrderItemInfo>(R.layout.item_order) {
    
    init {
        // A button id added to the layout must also be listed here, or taps on it never reach the
        // child click listener.
        addChildClickViewIds(R.id.text_view_logistics, R.id.text_view_confirm, R.id.text_order_detail, R.id.text_view_pay, R.id.text_view_cancel)
    }
    
    protected override fun convert(holder: BaseViewHolder, item: OrderItemInfo) {
        ImageLoaderManager.loadWithDefaults(context, item.goodsPic, holder.getView(R.id.iv_goods_cover))
        
        // 状态
        holder.setText(R.id.text_status, AppState.getOrderStatusText(item.status))
        // 商品信息
        holder.setText(R.id.tv_goods_name, item.goodsName)
        holder.setText(R.id.text_goods_price, AppState.formatPrice(item.price))
        holder.setText(R.id.text_spec, item.specInfo)
        holder.setText(R.id.text_quantity, context.getString(R.string.format_quantity, item.quantity))
        // 订单价格
        holder.setText(R.id.text_total_amount, AppState.formatPrice(item.totalAmount.toString(), "总金额"))
        // Each discount or charge line is hidden when its amount is zero or negative. For example,
        // a couponAmount of 0 hides the coupon line, although its text is still set below.
        holder.setGone(R.id.text_coupon_amount, item.couponAmount <= 0)
        holder.setText(R.id.text_coupon_amount, AppState.formatPrice(item.couponAmount.toString(), "优惠"))
        holder.setGone(R.id.text_coin_amount, item.coinsAmount <= 0)
        holder.setText(R.id.text_coin_amount, AppState.formatPrice(item.coinsAmount.toString(), "余额抵扣"))
        holder.setGone(R.id.text_freight_amount, item.freightAmount <= 0)
        holder.setText(R.id.text_freight_amount, AppState.formatPrice(item.freightAmount.toString(), "运费"))
        // The two payment lines are exclusive. For status "WaitPay", text_need_pay_amount is
        // hidden and text_pay_amount is shown; for every other status it is the reverse. Both show
        // payAmount, and only the label passed to formatPrice differs.
        holder.setGone(R.id.text_need_pay_amount, item.status == "WaitPay")
        holder.setText(R.id.text_need_pay_amount, AppState.formatPrice(item.payAmount.toString(), "实付款"))
        holder.setGone(R.id.text_pay_amount, item.status != "WaitPay")
        holder.setText(R.id.text_pay_amount, AppState.formatPrice(item.payAmount.toString(), "需付款"))
        
        // 设置按钮可见性
        holder.setGone(R.id.text_view_logistics, true)
        holder.setGone(R.id.text_view_confirm, true)
        holder.setGone(R.id.text_order_detail, true)
        holder.setGone(R.id.text_view_pay, true)
        holder.setGone(R.id.text_view_cancel, true)
        
        // "WaitPay" shows cancel and pay, "SendWait" shows logistics, "Sended" shows logistics and
        // confirm, and "TransactionSuccess" shows logistics and order detail. Any other status
        // leaves all buttons hidden.
        when (item.status) {
            "WaitPay" -> {
                holder.setGone(R.id.text_view_cancel, false)
                holder.setGone(R.id.text_view_pay, false)
            }
            "SendWait" -> {
                holder.setGone(R.id.text_view_logistics, false)
            }
            "Sended" -> {
                holder.setGone(R.id.text_view_logistics, false)
                holder.setGone(R.id.text_view_confirm, false)
            }
            "TransactionSuccess" -> {
                holder.setGone(R.id.text_view_logistics, false)
                holder.setGone(R.id.text_order_detail, false)
            }
        }
    }
}
