/*
 * Shows an order confirmation screen for one goods item, either as a pickup order or a purchase
 * order depending on the form's pickUp flag. initData reads the BuyingForm, sets up the two
 * layouts and asks the presenter to load buying info; showBuyingInfo then fills the views, stores
 * the address and calls updateTotal, which sets balanceCovers. The action buttons use
 * balanceCovers to either submit straight away with "Balance" or open a payment options dialog,
 * whose choice comes back as a CallRechargeEvent into submitOrder. showOrderResult ends the flow
 * by opening a success screen or a WeChat/Alipay payment and finishing; a SelectAddressEvent
 * reloads the info with the new address.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.ProductBuyPresenter
import com.galravan.mangtan.app.view.BuyView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.PayHelper
import com.galravan.mangtan.app.utils.SoftKeyboardObserver
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.CallRechargeEvent
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsOrderForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.SelectAddressEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NumberUtils
import kotlinx.android.synthetic.main.activity_goods_pickup.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

class GainProductActivity : BaseActivity<ProductBuyPresenter>(),
    BuyView,
    TextWatcher,
    View.OnTouchListener {
    /**
     * Read from the intent on first use, with an empty BuyingForm if the extra is missing; the
     * same instance is later mutated by onSelectAddressEvent so reloads carry the chosen
     * addressId.
     */
    private val buyingForm: BuyingForm by lazy {
        intent.getParcelableExtra(IntentParamKey.BEAN.name) ?: BuyingForm()
    }

    /**
     * Null means no address yet; this decides which screen address_panel opens and makes
     * submitOrder send an empty addressId.
     */
    private var address: ReceiveAddress? = null

    /**
     * Holds defaults until showBuyingInfo replaces it, so totals and quantity read before the load
     * come from an empty BuyingInfo.
     */
    private var buyingInfo: BuyingInfo = BuyingInfo()

    /**
     * Compared as the literal strings "True" and "False"; set in initData, so reading it earlier
     * throws.
     */
    private lateinit var isPickUp: String

    //余额是否足够支付全部金额
    private var balanceCovers: Boolean = false

    override fun initPresenter() {
        mPresenter = ProductBuyPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_goods_pickup

    //输入框内容超出可见区域、可以滚动时返回 true
    private fun canScrollText(text: EditText): Boolean {
        // How far the text is currently scrolled down.
        val offset = text.scrollY
        // Text height minus the visible content height, e.g. layout 300, view 200, paddings 10 and
        // 10 gives 300 - 180 = 120.
        val range = text.layout.height - (text.height - text.compoundPaddingTop - text.compoundPaddingBottom)
        if (range == 0) return false
        // True when scrolled away from the top or not yet at the bottom; with range 120 and offset
        // 0 this is 0 < 119, true. A negative range (text shorter than the box) gives false.
        return offset > 0 || offset < range - 1
    }

    override fun initData(savedInstanceState: Bundle?) {
        SoftInputResizer.attach(this)
        mActionBarHost.statusBar.run {
            setBackgroundResource(R.color.colorPrimary)
        }
        mActionBarHost.topBar.run {
            setBackgroundResource(R.color.colorPrimary)
        }

        isPickUp = buyingForm.pickUp
        // Hidden until showBuyingInfo finds a negative freight.
        tv_notice.makeGone()
        // Any value other than "True" takes the purchase layout.
        if (isPickUp == "True") {
            title = "提货订单"
            tv_delivery_action.makeVisible()
            pay_panel.makeGone()
        } else {
            title = "购买订单"
            tv_delivery_action.makeGone()
            balance_panel.makeVisible()
            pay_panel.makeVisible()
        }
        // For purchase orders the pay panel is hidden while the soft keyboard is up and shown
        // again when it closes; pickup orders are left alone.
        SoftKeyboardObserver.observe(this).addListener(object :
            SoftKeyboardObserver.SoftKeyboardListener {
            override fun onKeyboardChanged(isShown: Boolean, keyboardHeight: Int) {
                if (isShown) {
                    if (isPickUp == "False") pay_panel.makeGone()
                } else {
                    if (isPickUp == "False") pay_panel.makeVisible()
                }
            }
        })
        order_tips.text = AppState.configInfo.orderTips
        // Lets onTouch keep scroll gestures inside the postscript box when its text overflows.
        input_postscript.setOnTouchListener(this)
        // The loaded data is applied through showBuyingInfo, the BuyView callback below.
        mPresenter.loadBuyingInfo(buyingForm)
    }

    private fun submitOrder(payType: String) {
        // The balance switch's selected state is sent as "True" or "False".
        val balanceFlag = if (image_balance_switch.isSelected) "True" else "False"
        val postscript = input_postscript.text?.toString() ?: ""
        val addressId = address?.addressId ?: ""
        // Arguments are positional; the eighth is always sent empty.
        val form =
            GoodsOrderForm(
                addressId,
                buyingForm.goodsId,
                buyingForm.skuId,
                balanceFlag,
                buyingInfo.goodsInfo.quantity,
                payType,
                isPickUp,
                "",
                postscript
            )
        mPresenter.submitOrder(form)
    }

    /**
     * A null address only swaps the hint in; the buttons are disabled by showBuyingInfo, not here.
     */
    private fun showAddress(address: ReceiveAddress?) {
        if (address == null) {
            address_empty_tips.makeVisible()
            address_ready.makeGone()
        } else {
            tv_delivery_action.isEnabled = true
            tv_pay_now_action.isEnabled = true
            address_empty_tips.makeGone()
            address_ready.makeVisible()
            // Default addresses are rendered through an HTML string resource; others are shown as
            // plain text.
            tv_address.text = if (address.isDefault == "True") {
                Html.fromHtml(getString(R.string.order_default_address, address.address))
            } else {
                address.address
            }
            tv_receiver_name.text = address.receiver
            tv_receiver_phone.text = address.mobile
        }
    }

    private fun showPopPrompt(title: String, content: String) {
        DialogHelper.showPopup(
            mContext,
            title,
            content,
            null,
            "知道了"
        )
    }

    /**
     * Example: total 50 and balance 30 with the switch on gives 20.00 to pay and balanceCovers
     * false; balance 60 gives 0.00 and true. With the switch off the full total is shown and
     * balanceCovers is always false.
     */
    private fun updateTotal() {
        if (image_balance_switch.isSelected) {
            var total: Double
            if (buyingInfo.balance.toDouble() >= buyingInfo.totalAmount) {
                total = 0.00
                balanceCovers = true
            } else {
                total = buyingInfo.totalAmount - buyingInfo.balance.toDouble()
                balanceCovers = false
            }
            tv_top_total.text = AppState.buildPriceSpan(NumberUtils.format(total, 2).toString())
            tv_bottom_total.text = AppState.buildPriceSpan(NumberUtils.format(total, 2).toString())
        } else {
            balanceCovers = false
            tv_top_total.text = AppState.buildPriceSpan(NumberUtils.format(buyingInfo.totalAmount, 2).toString())
            tv_bottom_total.text = AppState.buildPriceSpan(NumberUtils.format(buyingInfo.totalAmount, 2).toString())
        }
    }

    /**
     * Totals are first shown raw here and then recomputed by updateTotal at the end, using the
     * current switch state.
     */
    override fun showBuyingInfo(info: BuyingInfo) {
        buyingInfo = info
        ImageLoaderManager.loadWithDefaults(mContext, info.goodsInfo.goodsPic, iv_goods_cover)
        tv_goods_name.text = info.goodsInfo.goodsName
        tv_specification.text = info.goodsInfo.specInfo
        tv_goods_price.text = AppState.buildPriceSpan(info.goodsInfo.price)
        tv_amount.text = getString(R.string.format_quantity, info.goodsInfo.quantity)
        val freight = info.freight
        // Negative freight shows the notice and "免运费", and also disables both action buttons
        // below; zero shows "免运费" without the notice; positive shows the amount.
        if (freight < 0) {
            tv_notice.makeVisible()
            tv_freight.text = "免运费"
            tv_freight.textColorResource = R.color.color_obvious
        } else {
            if (info.freight > 0) {
                tv_notice.makeGone()
                tv_freight.text = NumberUtils.format(info.freight, 2).toString()
                tv_freight.textColorResource = R.color.colorAccent
            } else {
                tv_notice.makeGone()
                tv_freight.text = "免运费"
                tv_freight.textColorResource = R.color.color_obvious
            }
        }

        tv_balance_amount.text = getString(R.string.format_money_balance, NumberUtils.format(info.balance.toDouble(), 2))
        tv_top_total.text = AppState.buildPriceSpan(info.totalAmount.toString())
        tv_bottom_total.text = AppState.buildPriceSpan(info.totalAmount.toString())


        // Replaces any address picked earlier with the one the server returned.
        address = info.addressInfo
        showAddress(info.addressInfo)
        // These two assignments run after showAddress and override its enabling: buttons work only
        // with freight of zero or more and an address.
        tv_pay_now_action.isEnabled =
            freight >= 0 && info.addressInfo != null
        tv_delivery_action.isEnabled =
            freight >= 0 && info.addressInfo != null
        // For pickup orders the balance and top total panels, and a pay label, appear only when
        // freight is positive; with free freight the button reads as a plain pickup.
        if (isPickUp == "True") {
            balance_panel.visibility = if (info.freight > 0) View.VISIBLE else View.GONE
            tv_delivery_action.text = if (info.freight > 0) {
                "立即支付"
            } else {
                "立即提货"
            }
            top_total_panel.visibility = if (info.freight > 0) View.VISIBLE else View.GONE
        }
        updateTotal()
        info.buyPopPromptVO?.let {
            showPopPrompt(it.title, it.content)
        }
    }

    /**
     * Paid orders go to a success screen chosen by order type; unpaid ones are queued at the front
     * of AppState.orderResults, tagged, and handed to the matching payment SDK. A pay type other
     * than "Wxpay" or "Alipay" launches nothing. The activity finishes in every case.
     */
    override fun showOrderResult(orderInfo: OrderResultInfo, payType: String) {
        if (orderInfo.hasPaid == "True") {
            if (isPickUp == "True") {
                ActivityNavigator.openDeliverySuccess(
                    CheckOrderResultInfo(
                        orderTime = orderInfo.orderTime,
                        bizId = orderInfo.bizId,
                        payType = orderInfo.payType
                    )
                )
            } else {
                ActivityNavigator.openPaySuccess(
                    CheckOrderResultInfo(
                        orderTime = orderInfo.orderTime,
                        bizId = orderInfo.bizId,
                        payType = orderInfo.payType
                    )
                )
            }

        } else {
            // The same object is tagged after being queued, so the queued entry carries the
            // category and pickup flag.
            AppState.orderResults.addFirst(orderInfo)
            orderInfo.orderCategory = "CATEGORY_MALL_GOODS"
            orderInfo.isPicUp = isPickUp == "True"
            when (payType) {
                "Wxpay" -> {
                    WeChatHelper.sendPayRequest(ActivityUtils.getTopActivity(), orderInfo.wxOrderInfo)
                }
                "Alipay" -> {
                    PayHelper.pay(ActivityUtils.getTopActivity(), orderInfo.alipayOrderInfo)
                }
            }
        }
        finish()
    }

    override fun initListeners() {
        super.initListeners()
        // With an address the list screen opens with OPERATE true; without one the create screen
        // opens in "Add" mode.
        address_panel.setOnThrottledClick {
            if (address != null) {
                val bundle = Bundle()
                bundle.putBoolean(IntentParamKey.OPERATE.name, true)
                ActivityUtils.startActivity(bundle, ReceiveAddressListActivity::class.java)
            } else {
                val bundle = Bundle()
                bundle.putString(IntentParamKey.OPERATE.name, "Add")
                ActivityUtils.startActivity(bundle, CreateAddressActivity::class.java)
            }
        }
        image_balance_switch.setOnThrottledClick {
            image_balance_switch.isSelected = !image_balance_switch.isSelected
            updateTotal()
        }
        // Pickup with zero or negative freight needs no payment, so it submits with "Balance" even
        // when the balance does not cover anything.
        tv_delivery_action.setOnThrottledClick {
            if (balanceCovers || buyingInfo.freight <= 0) {
                submitOrder("Balance")
            } else {
                //展示支付方式
                DialogHelper.showRechargeOptionsDialog(buyingInfo.typeList)
            }
        }
        // Purchases go through the balance only when it covers the whole total.
        tv_pay_now_action.setOnThrottledClick {
            if (balanceCovers) {
                submitOrder("Balance")
            } else {
                //展示支付方式
                DialogHelper.showRechargeOptionsDialog(buyingInfo.typeList)
            }
        }
        input_postscript.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Runs on the main thread and submits with whatever pay type the event carries, using the
     * current switch, address and postscript.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRechargeEvent(event: CallRechargeEvent) {
        //执行支付操作
        submitOrder(event.payType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectAddressEvent(selectAddressEvent: SelectAddressEvent) {
        val addressBean = selectAddressEvent.bean
        // The address is overwritten even by a null bean, but only a non-null one triggers a
        // reload.
        address = addressBean
        addressBean?.let {
            buyingForm.addressId = it.addressId
            mPresenter.loadBuyingInfo(buyingForm)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only displays the count against 100; the length is not limited here.
        tv_limit.text = "${input_postscript.text.length}/100"
    }

    /**
     * While the postscript text can scroll, the parent is asked not to steal the gesture until
     * ACTION_UP. Returning false leaves normal EditText touch handling in place.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            R.id.input_postscript -> {
                if (canScrollText(input_postscript)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            else -> {
                /* no-op */
            }
        }
        return false
    }

}
