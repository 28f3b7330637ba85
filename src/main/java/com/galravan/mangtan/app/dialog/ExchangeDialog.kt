/*
 * A popup that exchanges beans for goods or, when sourceType is "PickUp", exchanges warehouse
 * goods for beans. initViews shows the panels for the chosen mode. In goods mode it binds the
 * constructor's GoodsDetailInfo at once; in PickUp mode it asks the presenter for data and binds
 * whatever reaches showGoodsDetail. The per-item bean value kept in beans is multiplied by the
 * AmountView amount to show the running total. Confirmed clicks send an ExchangeForm to the
 * presenter, and either success callback opens ExchangeSuccessActivity and dismisses the popup.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.ProductDetailPresenter
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.ExchangeSuccessActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.view.GoodsDetailView
import com.galravan.mangtan.app.widget.AmountView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.ExchangeForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UserManager
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.view_exchange_commodity_pup.view.*

class ExchangeDialog(
    context: Context,
    private val goodsDetailInfo: GoodsDetailInfo,
    private val sourceType: String,
    private val goodsId: String,
) : BasePresenterDialog<ProductDetailPresenter>(context), GoodsDetailView {

    // Builds an empty popup; the empty sourceType selects goods mode, since only "PickUp" selects
    // the other mode.
    constructor(context: Context) : this(context, GoodsDetailInfo(), "", "")

    // Per-item beans: the cost of one item in goods mode, or the beans gained per item in PickUp
    // mode; zero until bindGoodsInfo runs.
    private var beans = 0

    private fun bindGoodsInfo(info:GoodsDetailInfo){
        ImageLoaderManager.loadWithDefaults(context,info.goodsPic,iv_goods_cover)
        tv_goods_name.text = info.goodsName
        tv_goods_price.text = AppState.formatPrice(info.price)
        tv_mine_beans_amount.text = info.myBeans
        if(sourceType != "PickUp"){
            beans = info.beans
            tv_need_beans_amount.text = beans.toString()
            // The cap is how many items the user can afford, by integer division: for example,
            // myBeans "250" with beans 100 gives 2.
            amountView.setGoods_storage(info.myBeans.toInt()/info.beans)
        }else {
            tv_get_beans_amount.text = info.gainBeans.toString()
            beans = info.gainBeans
            // In PickUp mode the cap comes from maxNum instead of the user's bean balance.
            amountView.setGoods_storage(info.maxNum)
        }
        // Only the exact string "True" marks the item as collected; any other value leaves the
        // button unselected.
        tv_collection_action.isSelected = info.collected == "True"
    }


    override fun initViews() {
        super.initViews()

        // "PickUp" exchanges goods for beans, otherwise beans are exchanged for goods
        if(sourceType == "PickUp"){
            tv_exchange_product_tips.makeGone()
            exchange_product_panel.makeGone()
            exchange_beans_panel.makeVisible()

            need_beans_panel.makeGone()
            get_beans_panel.makeVisible()
            tv_exchange_title.text = "兑换芒豆"
            // Nothing is bound here; the labels and the amount cap stay unset until a
            // GoodsDetailInfo is passed to showGoodsDetail.
            presenter.exchangeWarehouseBeans(GoodsInfoForm(goodsId))
        }else{
            tv_exchange_product_tips.makeVisible()
            exchange_product_panel.makeVisible()
            exchange_beans_panel.makeGone()

            need_beans_panel.makeVisible()
            get_beans_panel.makeGone()
            tv_exchange_title.text = "兑换商品"
            bindGoodsInfo(goodsDetailInfo)
        }
        amountView.setOnAmountViewChangedListener (object :AmountView.OnAmountChangedListener{
            override fun onAmountChanged(amount: Int) {
                if(sourceType == "PickUp"){
                    // The total is the amount times the per-item value: for example, 3 items at 20
                    // beans shows 60.
                    tv_get_beans_amount.text = (amount*beans).toString()
                }else{
                    tv_need_beans_amount.text = (amount*beans).toString()
                }
            }
        })
        // Runs when the user tries to go past the cap set in bindGoodsInfo; the message matches
        // the mode.
        amountView.setOnAmountViewUpStorageListener( object :AmountView.OnMaxAmountListener{
            override fun onMaxAmountReached() {
                if(sourceType == "PickUp"){
                    showToast("没有足够的商品可兑换")
                }else{
                    showToast("您的芒豆数量不足")
                }
            }

        })
        tv_exchange_product_action.setOnThrottledClick {
            DialogHelper.showPopup(
                ActivityUtils.getTopActivity(),
                "兑换商品",
                "是否确认兑换？",
                confirmText = "兑换",
                listener = object : OnConfirmListener {
                    override fun onConfirm() {
                        // The id comes from the constructor's goodsDetailInfo, not from the
                        // goodsId constructor argument, which this local name shadows.
                        val goodsId = goodsDetailInfo.goodsId
                        // The quantity is read when the user confirms, so later changes to the
                        // amount before confirming are included.
                        val quantity = amountView.amount
                        presenter.exchangeGoods(ExchangeForm(goodsId, quantity))
                    }
                })
        }
        tv_exchange_beans_action.setOnThrottledClick {
            DialogHelper.showPopup(
                ActivityUtils.getTopActivity(),
                "兑换芒豆",
                "是否确认兑换？",
                confirmText = "兑换",
                listener = object : OnConfirmListener {
                    override fun onConfirm() {
                        val goodsId = goodsDetailInfo.goodsId
                        val quantity = amountView.amount
                        presenter.exchangeWarehouse(ExchangeForm(goodsId, quantity))
                    }
                })
        }

        tv_service_action.setOnThrottledClick {
            // Opening the service page and toggling the collection both require checkLogin to
            // return true first.
            if (UserManager.checkLogin()) {
                val webUrl = goodsDetailInfo.serviceUrl
                BrowserActivity.start(context, context.getString(R.string.mine_service_title), webUrl)
            }
        }
        tv_collection_action.setOnThrottledClick {
            if (UserManager.checkLogin()) {

                // The selected state of the button is the current collected flag; setCollected
                // updates it after the presenter call.
                if (tv_collection_action.isSelected) {
                    presenter.uncollectGoods(goodsId)
                } else {
                    presenter.collectGoods(goodsId)
                }
            }
        }
        iv_close.setOnThrottledClick {
            dismiss()
        }
    }

    override fun createPresenter() {
        presenter = ProductDetailPresenter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_exchange_commodity_pup
    }

    // Keeps the button's selected state in step with the collected flag reported back.
    override fun setCollected(isCollected: Boolean) {
        tv_collection_action.isSelected = isCollected
    }

    override fun showGoodsDetail(info: GoodsDetailInfo) {
        bindGoodsInfo(info)
    }

    // Both exchange modes end the same way: open the success screen, then close this popup.
    override fun onGoodsExchanged(info: VoidResult) {
        ActivityUtils.startActivity(ExchangeSuccessActivity::class.java)
        dismiss()
    }

    override fun onWarehouseExchanged(info: VoidResult) {
        ActivityUtils.startActivity(ExchangeSuccessActivity::class.java)

        dismiss()
    }
}
