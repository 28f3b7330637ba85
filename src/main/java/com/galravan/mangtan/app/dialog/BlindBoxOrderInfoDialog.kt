/*
 * A purchase dialog for a blind box: it shows the goods, balance, coupon and pay types, works out
 * the amount due and submits an order through BlindBoxOrderPresenter. initViews fills the views
 * from BuyingInfo and wires the listeners. A quantity change asks the presenter for the coupon
 * count, and its answer in showCouponNum refreshes the tips and the total. A coupon choice arrives
 * as a SelectCouponEvent and updates couponId and couponDiscount. updateTotalPay sets
 * balanceEnough, which the pay button reads to choose between "Balance" and the adapter's type.
 * showOrderResult records the order in AppState.orderResults, then either navigates on or hands
 * off to WeChat or Alipay.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CheckBox

import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxOrderPresenter
import com.galravan.mangtan.app.view.OrderResultView
import com.galravan.mangtan.app.adapter.PayTypeAdapter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.PayHelper
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.app.widget.AmountView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.SelectCouponEvent
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SPUtils
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks

import kotlinx.android.synthetic.main.blind_box_order_info_dialog_layout.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

class BlindBoxOrderInfoDialog : BasePresenterDialog<BlindBoxOrderPresenter>, OrderResultView {
    private var buyingInfo = BuyingInfo()
    private var goodsAmount = 0
    /**
     * Lazy, so the adapter reads typeList from the BuyingInfo set by the second constructor rather
     * than from the default instance.
     */
    private val payTypeAdapter by lazy { PayTypeAdapter(buyingInfo.typeList) }
    private var couponDiscount = 0.0//下单时用户选择的优惠券的优惠金额
    /**
     * 0 means no coupon; createOrder then sends null instead.
     */
    private var couponId: Long = 0//下单时用户选择的优惠券的 ID

    constructor(context: Context) : super(context)
    constructor(context: Context, buyInfo: BuyingInfo, goodsAmount: Int) : super(context) {
        this.buyingInfo = buyInfo
        this.goodsAmount = goodsAmount
    }

    /**
     * Written only by updateTotalPay: true when the discounts (balance, if the switch is on, plus
     * the coupon) cover price × amount.
     */
    private var balanceEnough = false
    /**
     * Cleared by showOrderResult, so closing the dialog after an order does not report a cancel.
     */
    private var cancelOnDismiss = true

    override fun getImplLayoutId(): Int {
        return R.layout.blind_box_order_info_dialog_layout
    }

    override fun initViews() {
        super.initViews()
        //埋点点击支付弹窗
        StatisticsReporter.reportPayEvent(AppState.payEventReqId, "PayPagePullUp")
        val checkAgreement = findViewById<CheckBox>(R.id.check_agreement)
        checkAgreement.isChecked = SPUtils.getInstance().getBoolean("KEY_LAST_AGREEMENT_BUY_CHECKED", false)
        amountView.setGoodsAmount(goodsAmount)
        // maxBuyNum is nullable; the selector is capped only when a value is present.
        buyingInfo.maxBuyNum?.let { amountView.setGoods_storage(it) }
        // "True" hides the quantity selector and "False" hides the single-amount label; any other
        // value shows both.
        amountView.visibility = if (buyingInfo.buyGreenHandBox == "True") View.GONE else View.VISIBLE
        tv_single_amount.visibility = if (buyingInfo.buyGreenHandBox == "False") View.GONE else View.VISIBLE
        //1、Goods
        //商品图片
        ImageLoaderManager.loadScaled(context, buyingInfo.boxInfo.boxPic, iv_goods_cover, ImageLoaderManager.ScaleType.FITCENTER, R.drawable.icon_placeholder)
        //商品名称
        tv_goods_name.text = buyingInfo.boxInfo.boxName
        //商品单价
        tv_goods_price.text = AppState.formatPrice(buyingInfo.boxInfo.boxPrice)

        //3、Balance
        tv_balance_amount.text = context.getString(R.string.balance_xx, NumberUtils.format(buyingInfo.balance.toDouble(), 2))
        // The balance switch starts on only when the balance is positive.
        image_balance_switch.isSelected = buyingInfo.balance.toDouble() > 0
        // No coupon is chosen yet, so couponDiscount is 0 in this first total.
        updateTotalPay()

        //5、PayType
        pay_type_recycler.adapter = payTypeAdapter

        //优惠券
        updateCouponTips(buyingInfo.couponNum)

        // Toggling the switch recomputes both the total and balanceEnough.
        image_balance_switch.setOnThrottledClick {
            image_balance_switch.isSelected = !image_balance_switch.isSelected
            updateTotalPay()
        }

        amountView.setOnAmountViewChangedListener(object : AmountView.OnAmountChangedListener {
            override fun onAmountChanged(amount: Int) {
                // A new quantity only reloads the coupon count. Totals are recomputed in
                // showCouponNum and in coupon events, not here.
                presenter.loadCouponNum(buyingInfo.boxInfo.boxId, amount)
            }
        })
        amountView.setOnAmountViewUpStorageListener(object : AmountView.OnMaxAmountListener {
            override fun onMaxAmountReached() {
                showToast("数量超出范围~")
            }
        })

        //立即支付
        tv_pay_now.setOnThrottledClick {
            // Nothing is reported or submitted until the agreement is checked.
            if (!checkAgreement.isChecked) {
                showToast("请先确认同意购买协议")
                return@setOnThrottledClick
            }
            //埋点点击立即支付
            StatisticsReporter.reportPayEvent(AppState.payEventReqId, "ImmediatePay")
            // When the discounts cover the full price, no pay type is needed and the order goes
            // out as "Balance".
            if (balanceEnough) {
                createOrder("Balance")
            } else {
                // A null or empty selection shows a toast; any selected type other than Alipay or
                // Wxpay does nothing.
                when (payTypeAdapter.getSelectedType().isNullOrEmpty()) {
                    true -> showToast("请选择支付方式")
                    false -> when (payTypeAdapter.getSelectedType()) {
                        "Alipay" -> createOrder("Alipay")
                        "Wxpay" -> createOrder("Wxpay")
                        else -> Unit
                    }
                }
            }
        }

        //关闭
        iv_close.setOnThrottledClick { dismiss() }

        coupon_select_action.setOnThrottledClick {
            // Passes the current quantity and couponId (0 if none), so the list matches what is on
            // screen.
            DialogHelper.showCouponSelectDialog(
                "BlindBox",
                buyingInfo.boxInfo.boxId,
                amountView.getAmount(),
                couponId
            )
        }

        check_agreement.setOnCheckedChangeListener(AgreementCheckListener)

        tv_pay_agreement.applyLinks(links)

        tv_buy_tips.text = buyingInfo.buyTips
    }

    override fun onDialogDismiss() {
        super.onDialogDismiss()
        // Skipped once showOrderResult has cleared cancelOnDismiss.
        if (cancelOnDismiss) StatisticsReporter.reportPayEvent(AppState.payEventReqId, "CancleBuy")
    }

    override fun createPresenter() {
        presenter = BlindBoxOrderPresenter()
    }

    /**
     * 下单
     */
    private fun createOrder(payType: String) {
        val isBalanceUsed = if (image_balance_switch.isSelected) "True" else "False"
        val boxId = buyingInfo.boxInfo.boxId
        val boxNum = amountView.getAmount()
        // A non-positive id is sent as null, meaning no coupon.
        val couponId = if (this.couponId > 0) this.couponId else null
        val order = OrderForm(boxId, isBalanceUsed, boxNum, payType, couponId)
        presenter.createBlindBoxOrder(order)
    }

    override fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String) {
        // Must come before dismiss() so onDialogDismiss sees false and skips the cancel report.
        cancelOnDismiss = false
        dismiss()
        // Tagged as a blind-box order and put at the front of the shared list.
        AppState.orderResults.addFirst(orderResultInfo.also { it.orderCategory = "CATEGORY_BLIND_BOX" })
        if (orderResultInfo.hasPaid == "True") {
            // Paid already: no pay result is to come for this order, so it leaves the list.
            AppState.orderResults.remove(orderResultInfo)
            StatisticsReporter.reportPayEvent(AppState.payEventReqId, "SuccessPay")
            ActivityNavigator.openBlindBoxOpenedReady(orderResultInfo.boxId.toString())
        } else {
            // For an unpaid order, only Wxpay and Alipay start a payment; "Balance" or any other
            // type does nothing here.
            when (payType) {
                "Wxpay" -> WeChatHelper.sendPayRequest(ActivityUtils.getTopActivity(), orderResultInfo.wxOrderInfo)
                "Alipay" -> PayHelper.pay(ActivityUtils.getTopActivity(), orderResultInfo.alipayOrderInfo)
                else -> Unit
            }
        }
    }

    /**
     * couponNum is the number of usable coupons.
     */
    override fun showCouponNum(couponNum: Int) {
        updateCouponTips(couponNum)
        updateTotalPay()
    }

    /**
     * A positive count gets the highlighted tip with the count; zero or less gets the grey "none
     * available" text.
     */
    private fun updateCouponTips(couponQuantity: Int) {
        if (couponQuantity > 0) {
            coupon_tips.run {
                setBackgroundResource(R.drawable.bg_corner_50_color_FCE5E3)
                textSize = 10f
                textColorResource = R.color.color_EE194A
                text = "${couponQuantity}张可用"
            }
        } else {
            coupon_tips.run {
                background = null
                textSize = 12f
                textColorResource = R.color.color_999999
                text = "暂无可用"
            }
        }
    }

    /**
     * Example with the switch on: price 10 × amount 3 = 30, balance 12, coupon 5, and 17 < 30
     * gives totalPay 13 with pay types enabled. With balance 30, 35 ≥ 30 shows 0.00, disables pay
     * types and sets balanceEnough.
     */
    private fun updateTotalPay() {
        if (image_balance_switch.isSelected) {
            var totalPay = 0.0
            if (buyingInfo.balance.toDouble() + couponDiscount >= buyingInfo.boxInfo.boxPrice.toDouble() * amountView.getAmount()) {
                payTypeAdapter.setPayTypesEnabled(false)
                balanceEnough = true
            } else {
                balanceEnough = false
                payTypeAdapter.setPayTypesEnabled(true)
                totalPay =
                        buyingInfo.boxInfo.boxPrice.toDouble() * amountView.getAmount() - buyingInfo.balance.toDouble() - couponDiscount
            }
            tv_pay_total_count.text = AppState.buildPriceSpan(NumberUtils.format(totalPay, 2))
        } else {
            var totalPay = 0.0
            // With the switch off only the coupon counts. A coupon covering the whole price still
            // sets balanceEnough, so the order is sent as "Balance" with isBalanceUsed "False".
            if (couponDiscount >= buyingInfo.boxInfo.boxPrice.toDouble() * amountView.getAmount()) {
                payTypeAdapter.setPayTypesEnabled(false)
                balanceEnough = true
            } else {
                balanceEnough = false
                payTypeAdapter.setPayTypesEnabled(true)
                totalPay = buyingInfo.boxInfo.boxPrice.toDouble() * amountView.getAmount() - couponDiscount
            }
            tv_pay_total_count.text = AppState.buildPriceSpan(NumberUtils.format(totalPay, 2))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCouponEvent(event: SelectCouponEvent) {
        // A null coupon clears the selection and reloads the count, and totals then follow
        // showCouponNum.
        if (null == event.couponInfo) {
            couponId = 0
            couponDiscount = 0.0
            presenter.loadCouponNum(buyingInfo.boxInfo.boxId, amountView.getAmount())
        } else {
            // The tip shows the discount as a negative price, replacing the count text.
            event.couponInfo?.let {
                coupon_tips.run {
                    background = null
                    textSize = 12f
                    textColor = Color.parseColor("#EE194A")
                    text = "-" + AppState.formatPrice(it.discountAmount)
                }
                // Both values are kept for later totals and for createOrder.
                couponDiscount = it.discountAmount.toDouble()
                couponId = it.couponId
                // The total is recomputed right away with the new discount.
                updateTotalPay()
            }
        }
    }

    /**
     * A getter, so each access builds a fresh list; the link opens the agreement through
     * LinkAgreementClickListener.
     */
    private val links: List<Link>
        get() = listOf(
                Link("《芒品购物协议》").setUnderlined(false).setTextColor(Color.parseColor("#DD5DDD")).setOnClickListener(
                        LinkAgreementClickListener
                )
        )
}
