/*
 * Shows a recharge screen where the user either picks a preset amount from a three-column grid or
 * types a custom amount, then pays through a chosen channel. The presenter loads wallet data into
 * showWalletHome, which fills the grid with the first template checked and shows the balance. The
 * recharge button validates the selection and opens a pay-type dialog. A CallRechargeEvent
 * arriving over EventBus asks the presenter for an order, which returns through showOrderResult
 * and is handed to Alipay or WeChat, and a successful PayResultEvent starts the presenter's
 * countdown. Grid selection and the custom input exclude each other: focusing the input clears the
 * grid, and tapping a tile empties the input.
 */
package com.galravan.mangtan.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.BarUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.WalletTplAdapter
import com.galravan.mangtan.app.presenter.WalletPresenter
import com.galravan.mangtan.app.view.WalletCheckView
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.utils.PayHelper
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.CallRechargeEvent
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.galravan.mangtan.base.mvp.module.bean.RechargeForm
import com.galravan.mangtan.base.mvp.module.bean.WalletHomeInfo
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeCenterActivity : BaseActivity<WalletPresenter>(), OnItemClickListener, WalletCheckView, TextWatcher {

    /**
     * Holds the preset templates; a getCheckedTplId result above zero is treated as "a template is
     * selected", and anything else falls back to the typed amount.
     */
    private val adapter = WalletTplAdapter()

    /**
     * Starts as an empty default and is replaced in showWalletHome, so amount bounds and pay types
     * read before the load finishes come from that default.
     */
    private var walletInfo = WalletHomeInfo()

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_center
    }

    /**
     * Accepts only a non-blank input whose integer value lies inside anyMin..anyMax, both ends
     * inclusive; with anyMin 10 and anyMax 5000, "9" fails, "10" and "5000" pass. Both failures
     * show the same range toast.
     */
    private fun validateAmount(): Boolean {
        if (findViewById<EditText>(R.id.input_recharge_num).text.isNullOrBlank()) {
            showToast("请输入${walletInfo.anyMin}-${walletInfo.anyMax}之间的充值金额")
            return false
        }
        if (findViewById<EditText>(R.id.input_recharge_num).text.toString().toInt() < walletInfo.anyMin || findViewById<EditText>(R.id.input_recharge_num).text.toString().toInt() > walletInfo.anyMax) {
            showToast("请输入${walletInfo.anyMin}-${walletInfo.anyMax}之间的充值金额")
            return false
        }
        return true
    }


    override fun initData(bundle: Bundle?) {
        BarUtils.setStatusBarLightMode(activity, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        findViewById<RecyclerView>(R.id.recharge_recycler).layoutManager = GridLayoutManager(activity, 3)
        findViewById<RecyclerView>(R.id.recharge_recycler).addItemDecoration(GridSpacingItemDecoration(3, SizeUtils.dp2px(6f), false))
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recharge_recycler).adapter = adapter

        // The result arrives asynchronously in showWalletHome.
        mPresenter.loadWalletHomeInfo()

        findViewById<TextView>(R.id.tv_recharge_center_tips).applyLinks(createAgreementLinks())
    }

    private fun createAgreementLinks(): List<Link> {
        // The link is matched against this exact text inside the tips string, so the tips text
        // must contain it for anything to become clickable.
        val autoLink = Link("《芒品用户协议》").apply {
            setBold(false)
            setUnderlined(false)
            setTextColor(Color.parseColor("#DD5DDD"))
            setOnClickListener {
                BrowserActivity.start(ActivityUtils.getTopActivity(), "用户协议", " https://www.company.example/terms.html")
            }
        }
        return listOf(autoLink)
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.iv_back).setOnThrottledClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_recharge_now).setOnThrottledClick {
            // Short-circuits: a checked template skips amount validation entirely, and only an
            // empty selection requires a valid typed amount. The dialog receives a copy of the
            // pay-type list.
            if (adapter.getCheckedTplId() > 0 || validateAmount()) {
                DialogHelper.showRechargeOptionsDialog(walletInfo.typeList.toMutableList())
            }

        }
        findViewById<EditText>(R.id.input_recharge_num).addTextChangedListener(this)
        // Focusing the input deselects every template, so a later recharge falls through to the
        // typed amount.
        findViewById<EditText>(R.id.input_recharge_num).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    adapter.clearChecked()
                }
            }
        }
        findViewById<TextView>(R.id.balance_history_entry).setOnThrottledClick {
            ActivityUtils.startActivity(BalanceHistoryListActivity::class.java)
        }
    }

    override fun initPresenter() {
        mPresenter = WalletPresenter()
    }

    /**
     * Empties and unfocuses the input and hides the keyboard, then marks only the tapped position
     * as checked, so at most one template is selected and the typed amount is no longer used.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        findViewById<EditText>(R.id.input_recharge_num).clearFocus()
        findViewById<EditText>(R.id.input_recharge_num).setText("")
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.input_recharge_num))
        val data = (adapter as WalletTplAdapter).data
        data.forEachIndexed { currIndex, tpl ->
            tpl.checked = currIndex == position
        }
        // A full refresh is used because the previously checked tile can be at any position.
        adapter.notifyDataSetChanged()
    }

    override fun showCheckOrderResult(checkOrderResultInfo: CheckOrderResultInfo) {
        findViewById<TextView>(R.id.tv_balance_amount).text = getString(R.string.rmb_price_format, checkOrderResultInfo.balance!!)
    }

    override fun showOrderResult(orderResultInfo: OrderResultInfo, payType: String) {
        // The recharge takes its own entry, so MainActivity's pop for this pay result polls no
        // pending box or goods order (it starts no check for this category).
        AppState.orderResults.addFirst(orderResultInfo.also { it.orderCategory = "CATEGORY_RECHARGE" })
        // Only the two literal pay types start a payment; any other value does nothing further,
        // although the order has already been queued above.
        when (payType) {
            "Alipay" -> PayHelper.pay(ActivityUtils.getTopActivity(), orderResultInfo.alipayOrderInfo)

            "Wxpay" -> WeChatHelper.sendPayRequest(ActivityUtils.getTopActivity(), orderResultInfo.wxOrderInfo)

        }
    }

    override fun showWalletHome(info: WalletHomeInfo) {
        walletInfo = info
        // Preselects the first template; with an empty list nothing is checked, and recharging
        // then needs a valid typed amount.
        info.tplList.forEachIndexed { currIndex, tpl ->
            tpl.checked = currIndex == 0
        }
        adapter.setList(info.tplList)
        findViewById<TextView>(R.id.tv_balance_amount).text = getString(R.string.rmb_price_format, info.balance)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRechargeEvent(event: CallRechargeEvent) {
        // Applies the same precedence as the recharge button: a checked template is sent by id,
        // otherwise the typed amount is validated again, since it can change while the dialog is
        // open, and sent as money.
        val tplId = adapter.getCheckedTplId()
        if (tplId > 0) {
            mPresenter.loadRechargeOrder(RechargeForm(tplId, payType = event.payType))
        } else if (validateAmount()) {
            val money = findViewById<EditText>(R.id.input_recharge_num).text.toString().toInt()
            mPresenter.loadRechargeOrder(RechargeForm(money = money, payType = event.payType))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultEvent) {
        // Starts the countdown only when the presenter holds an order number and the payment
        // succeeded; failed or cancelled results leave the screen unchanged.
        if (mPresenter.getOrderNo() != null && event.payResult == PayResult.PAY_SUCCESS) {
            mPresenter.startCountdown()
        }
    }
}
