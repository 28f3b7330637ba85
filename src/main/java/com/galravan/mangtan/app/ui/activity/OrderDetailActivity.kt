/*
 * Shows one shop order by the id passed in the intent, fills the screen from the loaded detail and
 * offers only the actions that fit the order's status. initData asks the presenter for the detail,
 * and showOrderDetail receives it, stores it in mOrderDetailInfo and sets the buttons. Each action
 * goes to the presenter, and onOrderOperated then closes the screen or reloads it. Paying runs in
 * steps: the pay button opens the options dialog, the chosen option arrives as a
 * CallRechargeEvent, payOrder is called, and showOrderResult records the result and starts the
 * Alipay or WeChat payment. Listeners that read mOrderDetailInfo need the first detail to have
 * loaded.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.OrderPresenter
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.PayHelper
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.app.view.OrderDetailView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.CallRechargeEvent
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.interfaces.OnConfirmListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource

class OrderDetailActivity : BaseActivity<OrderPresenter>(), OrderDetailView {

    /**
     * The id is read from the intent on first use, and an empty string stands in when the extra is
     * missing, so every presenter call gets the same non-null id.
     */
    private val orderIdLazy = lazy { intent.getStringExtra(IntentParamKey.ID.name) ?: "" }

    private fun getOrderId(): String = orderIdLazy.value

    override fun getLayoutId(): Int =
        R.layout.activity_order_detail

    /**
     * The only operation string handled specially is "TYPE_OPERATE_DELETE". Cancel, confirm, urge
     * and the countdown's auto-cancel all lead to a reload.
     */
    override fun onOrderOperated(operate: String) {

        // A delete closes the screen, and any other operation reloads the detail for the same
        // order id.
        if (operate == "TYPE_OPERATE_DELETE") {
            finish()
        } else {
            presenter.loadOrderDetail(getOrderId())
        }
    }

    /**
     * The result is marked as a mall-goods, non-pickup order and pushed to the front of
     * AppState.orderResults before payment starts. A payType other than "Alipay" or "Wxpay"
     * records the result but starts no payment. The payment is sent from whichever activity is on
     * top.
     */
    override fun showOrderResult(result: OrderResultInfo, payType: String) {

        // 填充信息

        val orderResults = AppState.orderResults
        result.orderCategory = "CATEGORY_MALL_GOODS"
        result.isPicUp = false
        orderResults.addFirst(result)

        when (payType) {
            "Alipay" -> {
                PayHelper.pay(ActivityUtils.getTopActivity(), result.alipayOrderInfo)
            }
            "Wxpay" -> {
                WeChatHelper.sendPayRequest(ActivityUtils.getTopActivity(), result.wxOrderInfo)
            }

        }

    }

    /**
     * Assigned only in showOrderDetail. Reading it earlier, from a click or a recharge event,
     * throws because it is lateinit.
     */
    private lateinit var mOrderDetailInfo: OrderDetailInfo

    override fun showOrderDetail(info: OrderDetailInfo) {

        mOrderDetailInfo = info

        findViewById<TextView>(R.id.tv_order_status).text =AppState.getOrderStatusText(info.status)

        findViewById<LinearLayout>(R.id.order_status_panel).setBackgroundResource(AppState.getOrderStatusIcon(info.status))

        findViewById<TextView>(R.id.tv_order_status_time).text=info.statusTime




        // 判断是显示红字还是倒计时
        if (info.payCountdown > 0) {

            findViewById<LinearLayout>(R.id.pay_countdown_panel).makeVisible()
            findViewById<TextView>(R.id.tv_order_status_time).makeGone()

            findViewById<CountdownView>(R.id.pay_countdown).start(info.payCountdown * 1000)
            findViewById<CountdownView>(R.id.pay_countdown).setOnCountdownEndListener {
                presenter.cancelOrder(getOrderId())
            }
        } else {

            // A zero or negative countdown shows the plain status time instead of the timer.
            findViewById<LinearLayout>(R.id.pay_countdown_panel).makeGone()
            findViewById<TextView>(R.id.tv_order_status_time).makeVisible()

        }

        ImageLoaderManager.loadWithDefaults(mContext, info.goodsPic, findViewById(R.id.iv_goods_cover))
        findViewById<TextView>(R.id.tv_goods_name).text = info.goodsName
        // Prices are turned into strings and styled by AppState.buildPriceSpan. The breakdown rows
        // below pass needBoldHead = false and the headline prices do not.
        findViewById<TextView>(R.id.tv_goods_price).text = AppState.buildPriceSpan(info.price.toString())
        findViewById<TextView>(R.id.tv_specification).text = info.specInfo
        findViewById<TextView>(R.id.tv_amount).text = getString(R.string.quantity_format, info.quantity)
        findViewById<TextView>(R.id.tv_receiver_address).text = info.receiveAddress
        findViewById<TextView>(R.id.tv_receiver_name).text = info.receiveName
        findViewById<TextView>(R.id.tv_receiver_phone).text = info.receiveMobile
        findViewById<TextView>(R.id.tv_order_number).text = info.orderNo
        findViewById<TextView>(R.id.tv_create_time).text = info.createTime
        findViewById<TextView>(R.id.tv_pay_status).text = info.payStatus
        findViewById<TextView>(R.id.tv_remark).text = info.buyerMsg
        findViewById<TextView>(R.id.tv_total_amount).text = AppState.buildPriceSpan(info.totalAmount.toString(), needBoldHead = false)
        findViewById<TextView>(R.id.tv_coupon_amount).text = AppState.buildPriceSpan(info.couponAmount.toString(), needBoldHead = false)
        findViewById<TextView>(R.id.tv_freight_amount).text = AppState.buildPriceSpan(info.freightAmount.toString(), needBoldHead = false)
        findViewById<TextView>(R.id.tv_balance_amount).text = AppState.buildPriceSpan(info.coinsAmount.toString(), needBoldHead = false)

        // Freight and coupon rows appear only for amounts above zero. The balance row also appears
        // for every WaitPay order, even with zero coins, and the remark row is hidden when
        // buyerMsg is empty.
        findViewById<LinearLayout>(R.id.freight_panel).visibility = if (info.freightAmount > 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.coupon_panel).visibility = if (info.couponAmount > 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.balance_panel).visibility = if (info.coinsAmount > 0 || info.status == "WaitPay") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.remark_panel).visibility = if (info.buyerMsg.length > 0) View.VISIBLE else View.GONE

        // WaitPay swaps two groups: the need-pay tip shows and the pay time, pay way and real-pay
        // tip hide. Every other status does the reverse.
        findViewById<TextView>(R.id.tv_need_pay_tip).visibility = if (info.status == "WaitPay") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.pay_time_panel).visibility = if (info.status == "WaitPay") View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.pay_way_panel).visibility = if (info.status == "WaitPay") View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_real_pay_tip).visibility = if (info.status == "WaitPay") View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_need_pay_amount).text = AppState.buildPriceSpan(info.payAmount.toString())
        findViewById<TextView>(R.id.tv_pay_time).text = info.paymentTime
        findViewById<TextView>(R.id.tv_pay_way).text = info.payType



        // The step image comes from the status, like the status text and the panel background
        // above.
        findViewById<ImageView>(R.id.order_step_view).imageResource = AppState.getOrderStatusBackground(info.status)



        // 动态显示用户可操作的按钮

        updateActionButtons(info.status)


    }

    /**
     * 按钮的显示逻辑
     */
    private fun updateActionButtons(orderStatus: String) {

        // Every button is hidden first so a reload after a status change leaves no stale actions.
        // The bottom panel stays visible for every status.
        findViewById<TextView>(R.id.view_transport_action).makeGone()
        findViewById<TextView>(R.id.delete_order_action).makeGone()
        findViewById<TextView>(R.id.order_cancel_action).makeGone()
        findViewById<TextView>(R.id.confirm_receipt_action).makeGone()
        findViewById<TextView>(R.id.pay_now_action).makeGone()
        findViewById<TextView>(R.id.order_urge_send_action).makeGone()
        findViewById<LinearLayout>(R.id.bottom_panel).makeVisible()


        // A status not listed here, for example one not matched by any branch, ends up with the
        // bottom panel shown and no buttons.
        when (orderStatus) {
            "WaitPay" -> {
                findViewById<TextView>(R.id.order_cancel_action).makeVisible()
                findViewById<TextView>(R.id.pay_now_action).makeVisible()
            }
            "Sended" -> {
                findViewById<TextView>(R.id.view_transport_action).makeVisible()
                findViewById<TextView>(R.id.confirm_receipt_action).makeVisible()
            }
            "TransactionSuccess" -> {
                findViewById<TextView>(R.id.delete_order_action).makeVisible()
            }
            "SendWait" -> {
                findViewById<TextView>(R.id.order_urge_send_action).makeVisible()
                findViewById<LinearLayout>(R.id.bottom_panel).makeVisible()
            }
        }
    }

    /**
     * This screen takes no list data, so the callback does nothing.
     */
    override fun onDataLoaded(data: RootListData<OrderItemInfo>?, e: Exception?) {
        // 不需要
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Receives the pay option chosen in the recharge dialog on the main thread. It pays with the
     * detail's bizId, not the intent's order id, so the detail must have loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRechargeEvent(event: CallRechargeEvent) {
        presenter.payOrder(mOrderDetailInfo.bizId, event.payType)
    }


    /**
     * The bars take the page background color, and the detail request is sent once the screen is
     * set up.
     */
    override fun initData(bundle: Bundle?) {
        mActionBarHost.statusBar.backgroundResource = R.color.page_background
        mActionBarHost.topBar.backgroundResource = R.color.page_background
        setTitle("订单详情")

        // The response comes back through showOrderDetail.
        presenter.loadOrderDetail(getOrderId())
    }

    override fun initListeners() {
        super.initListeners()

        // Tapping the order-number row copies the loaded orderNo, not the intent id.
        findViewById<LinearLayout>(R.id.order_number_panel).setOnThrottledClick {
            ClipboardUtils.copyText(mOrderDetailInfo.orderNo)
            showToast("复制订单号成功")
        }

        findViewById<TextView>(R.id.tv_connect_service).setOnThrottledClick {

            // The support page opens only when UserManager.checkLogin() returns true. It uses the
            // serviceUrl from the loaded detail.
            if (UserManager.checkLogin()) {
                BrowserActivity.start(mContext, getString(R.string.service_online_title), mOrderDetailInfo.serviceUrl)
            }

        }
        findViewById<TextView>(R.id.view_transport_action).setOnThrottledClick {

            val bundle = Bundle()
            // The transport screen gets the order id under the same IntentParamKey.ID key that
            // this screen reads.
            bundle.putString(IntentParamKey.ID.name, getOrderId())
            ActivityUtils.startActivity(bundle, TransportDetailsActivity::class.java)
        }
        findViewById<TextView>(R.id.delete_order_action).setOnThrottledClick {
            // Delete, cancel and confirm-receipt each ask first, and the presenter is called only
            // from onConfirm. Dismissing the dialog does nothing.
            DialogHelper.showConfirmDialog(mContext, "删除提示", "删除订单后，无法恢复，是否确认删除？", "取消", "删除", object : OnConfirmListener {
                override fun onConfirm() {
                    presenter.deleteOrder(getOrderId())
                }

            })
        }
        findViewById<TextView>(R.id.order_cancel_action).setOnThrottledClick {
            DialogHelper.showConfirmDialog(mContext, "取消提示", "取消后无法恢复，是否确认取消订单？", "取消", "确认", object : OnConfirmListener {
                override fun onConfirm() {
                    presenter.cancelOrder(getOrderId())
                }

            })

        }
        findViewById<TextView>(R.id.confirm_receipt_action).setOnThrottledClick {
            DialogHelper.showConfirmDialog(mContext, "是否已经收到商品了？", "为保障您的权益，请确认收到货再确认收货。", "取消", "确认收货", object : OnConfirmListener {
                override fun onConfirm() {
                    presenter.confirmOrder(getOrderId())
                }

            })
        }
        // The dialog lists the detail's typeList. The choice comes back through
        // onCallRechargeEvent, not through this click.
        findViewById<TextView>(R.id.pay_now_action).setOnThrottledClick {
            DialogHelper.showRechargeOptionsDialog(mOrderDetailInfo.typeList)
        }
        findViewById<TextView>(R.id.order_urge_send_action).setOnThrottledClick {
            // Urging shipment has no confirmation, and its result comes back through
            // onOrderOperated, which reloads the detail.
            presenter.urgeShipment(getOrderId())
        }
    }

    /**
     * The presenter is created here, and the other methods reach it through the presenter
     * property.
     */
    override fun initPresenter() {
        presenter = OrderPresenter()
    }

}
