/*
 * Shows a purchase or pick-up sheet for one product, picked by whether sourceType equals "PickUp".
 * onCreate fills the header from goodsDetailInfo and asks ProductBuyPresenter for SKU data, and
 * the presenter answers through showSpecification. If the result has its own skuId, the action
 * button is enabled at once. Otherwise the spec groups are listed and the user picks one value per
 * group. Once every group has a pick, the joined names are looked up in skuData to set the
 * picture, price, quantity cap and button state. submitOrder then reads specificationInfo,
 * selectedSku and the AmountView value, opens the order screen and closes the sheet.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.SpecAdapter
import com.galravan.mangtan.app.presenter.ProductBuyPresenter
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.view.BuyView
import com.galravan.mangtan.app.widget.AmountView
import com.galravan.mangtan.app.widget.MyFlexBoxLayoutManager
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.SkuInfo
import com.galravan.mangtan.base.mvp.module.bean.SkuInfoForm
import com.galravan.mangtan.base.mvp.module.bean.SpecSectionEntity
import com.galravan.mangtan.base.mvp.module.bean.SpecificationInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class GainProductDialog(
    context: Context,
    private val goodsDetailInfo: GoodsDetailInfo,
    private val sourceType: String,
) :
    BasePresenterDialog<ProductBuyPresenter>(context), BuyView, OnItemClickListener {
    /**
     * Builds a sheet with an empty GoodsDetailInfo and an empty sourceType, so pickUpFlag is
     * "False" and it runs in purchase mode.
     */
    constructor(context: Context) : this(context, GoodsDetailInfo(), "")

    /**
     * Kept as the strings "True"/"False" because it is passed as is in SkuInfoForm and BuyingForm,
     * and every mode check in this class compares against "True".
     */
    private val pickUpFlag = if (sourceType == "PickUp") "True" else "False"
    private val mProductSpecificationAdapter: SpecAdapter by lazy {
        SpecAdapter()
    }

    private var selectedSku = SkuInfo()
    private var specificationInfo = SpecificationInfo()
    /**
     * Maps each group name to the entry chosen in that group, so each group holds at most one
     * selection and the map size counts the groups already chosen.
     */
    private val mSelectedMap: MutableMap<String, SpecSectionEntity> by lazy {
        mutableMapOf()
    }

    override fun getImplLayoutId(): Int =
        R.layout.dialog_gain_product

    override fun createPresenter() {
        presenter = ProductBuyPresenter()
    }

    /**
     * Called with the presenter's answer to loadSkuInfo. A non-empty skuId means no spec choice is
     * needed, so the quantity cap is set straight away. For example, pickUpMaxNum 5 with skuStock
     * 3 gives a cap of 3. readyCondition is opened on both paths.
     */
    override fun showSpecification(info: SpecificationInfo) {
        specificationInfo = info
        if (info.skuId.isNotEmpty()) {
            if (pickUpFlag == "True") {
                findViewById<TextView>(R.id.tv_pic_up_action).isEnabled = true
                findViewById<AmountView>(R.id.amountView)
                    .setGoods_storage(specificationInfo.pickUpMaxNum.coerceAtMost(info.skuStock))
            } else {
                findViewById<TextView>(R.id.tv_purchase_action).isEnabled = true
                // With no maxBuyNum, only the stock limits the amount.
                if (info.maxBuyNum != null) {
                    findViewById<AmountView>(R.id.amountView)
                        .setGoods_storage(info.maxBuyNum!!.coerceAtMost(info.skuStock))
                } else {
                    findViewById<AmountView>(R.id.amountView).setGoods_storage(info.skuStock)
                }
            }
        } else {
            bindSpecList(info)
        }
        readyCondition.open()
    }

    override fun setCollected(collected: Boolean) {
        findViewById<TextView>(R.id.tv_collection_action).isSelected = collected
    }

    override fun onCreate() {
        super.onCreate()
        if (pickUpFlag == "True") {
            findViewById<LinearLayout>(R.id.purchase_panel).makeGone()
            findViewById<LinearLayout>(R.id.pic_up_panel).makeVisible()
            findViewById<TextView>(R.id.tv_title).text = "商品提货"
        } else {
            findViewById<LinearLayout>(R.id.purchase_panel).makeVisible()
            findViewById<LinearLayout>(R.id.pic_up_panel).makeGone()
            findViewById<TextView>(R.id.tv_title).text = "购买商品"
        }
        findViewById<AmountView>(R.id.amountView).setOnAmountViewUpStorageListener(object :
            AmountView.OnMaxAmountListener {
            override fun onMaxAmountReached() {
                showToast("数量超出范围~")
            }
        }
        )
        findViewById<TextView>(R.id.tv_goods_name).text = goodsDetailInfo.goodsName
        bindGoodsHeader(goodsDetailInfo.goodsPic, goodsDetailInfo.price)
        findViewById<TextView>(R.id.tv_collection_action).isSelected =
            goodsDetailInfo.collected == "True"
        findViewById<RecyclerView>(R.id.spec_recycler).setAdapter(mProductSpecificationAdapter)
        findViewById<RecyclerView>(R.id.spec_recycler).setLayoutManager(
            MyFlexBoxLayoutManager(
                context
            )
        )
        // This class handles spec clicks itself, through onItemClick.
        mProductSpecificationAdapter.setOnItemClickListener(this)
        presenter.loadSkuInfo(SkuInfoForm(goodsDetailInfo.goodsId, pickUpFlag))
        findViewById<TextView>(R.id.tv_purchase_action).setOnThrottledClick {
            submitOrder()
        }
        findViewById<TextView>(R.id.tv_pic_up_action).setOnThrottledClick {
            submitOrder()
        }
        findViewById<TextView>(R.id.tv_service_action).setOnThrottledClick {
            if (UserManager.checkLogin()) {
                BrowserActivity.start(context, context.getString(R.string.service_online_title), goodsDetailInfo.serviceUrl)
            }
        }
        findViewById<TextView>(R.id.tv_collection_action).setOnThrottledClick {
            if (UserManager.checkLogin()) {
                // The selected state of the button stands for the current collected status, so it
                // decides whether to uncollect or collect; setCollected updates it afterwards.
                if (findViewById<TextView>(R.id.tv_collection_action).isSelected) {
                    presenter.uncollectGoods(goodsDetailInfo.goodsId)
                } else {
                    presenter.collectGoods(goodsDetailInfo.goodsId)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
    }

    /**
     * Turns each attribute into a header entry followed by its values. For example, a group with
     * values A and B gives three entries: header, A, B. Value entries are built with the default
     * isEnabled.
     */
    private fun bindSpecList(result: SpecificationInfo) {
        val sectionEntities = mutableListOf<SpecSectionEntity>()
        result.attrList.forEach { attrInfo ->
            // group header entry, followed by one entry per value of the group
            sectionEntities.add(SpecSectionEntity(groupName = attrInfo.name, isEnabled = false))
            sectionEntities.addAll(attrInfo.values.map {
                SpecSectionEntity(it, attrInfo.name)
            })
        }
        mProductSpecificationAdapter.setList(sectionEntities)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val entity = adapter.data[position] as SpecSectionEntity
        // Tapping a value that is already selected does nothing, so the amount is not reset to 1
        // again.
        if (entity.isSelected) {
            return
        }
        selectSpecItem(entity)
    }

    private fun selectSpecItem(entity: SpecSectionEntity) {
        // put returns the entry that was chosen before in the same group, so clearing its flag
        // makes the groups act like radio buttons.
        val prevSelected = mSelectedMap.put(entity.groupName, entity)
        prevSelected?.isSelected = false
        entity.isSelected = true
        // A full refresh is used because two rows, the old choice and the new one, can change at
        // once.
        mProductSpecificationAdapter.notifyDataSetChanged()
        refreshActionButtons()
    }

    private fun refreshActionButtons() {
        // Nothing changes until every attribute group has a choice, so the buttons keep their
        // state while the selection is partial.
        if (mSelectedMap.size < specificationInfo.attrList.size) {
            return
        }
        // The quantity goes back to 1 on each full selection, so an amount chosen under the
        // previous SKU's cap is not carried over.
        findViewById<AmountView>(R.id.amountView).setGoodsAmount(1)
        if (isSkuPurchasable()) {
            val sku = specificationInfo.skuData[mProductSpecificationAdapter.getSelectedSpecNames()]
            // If no SKU matches, the header, selectedSku and quantity cap keep their previous
            // values, but the button texts are still updated.
            if (sku != null) {
                bindGoodsHeader(sku.pic, sku.price)
                selectedSku = sku
                if (pickUpFlag == "True") {
                    findViewById<AmountView>(R.id.amountView)
                        .setGoods_storage(specificationInfo.pickUpMaxNum.coerceAtMost(sku.stock))
                } else {
                    if (specificationInfo.maxBuyNum != null) {
                        findViewById<AmountView>(R.id.amountView)
                            .setGoods_storage(specificationInfo.maxBuyNum!!.coerceAtMost(sku.stock))
                    } else {
                        findViewById<AmountView>(R.id.amountView).setGoods_storage(sku.stock)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_purchase_action).text = "立即购买"
            findViewById<TextView>(R.id.tv_pic_up_action).text = "立即提货"
        } else {
            findViewById<TextView>(R.id.tv_purchase_action).text = "商品已售罄"
            findViewById<TextView>(R.id.tv_pic_up_action).text = "商品已售罄"
        }

        if (pickUpFlag == "True") {
            findViewById<TextView>(R.id.tv_pic_up_action).isEnabled = isSkuPurchasable()
        } else {
            findViewById<TextView>(R.id.tv_purchase_action).isEnabled = isSkuPurchasable()
        }
    }

    /**
     * Used for the base goods on create and for each chosen SKU. The price text is built by
     * AppState.buildPriceSpan.
     */
    private fun bindGoodsHeader(pic: String, price: String) {
        ImageLoaderManager.loadWithDefaults(context, pic, findViewById(R.id.iv_goods_cover))
        findViewById<TextView>(R.id.tv_goods_price).text = AppState.buildPriceSpan(price)
    }

    private fun submitOrder() {
        // A product-level skuId wins. Otherwise the SKU stored by refreshActionButtons is used,
        // which stays a default SkuInfo() until a matching SKU has been chosen.
        val skuId = if (specificationInfo.skuId.isNotEmpty()) {
            specificationInfo.skuId
        } else {
            selectedSku.skuId
        }
        val amount = findViewById<AmountView>(R.id.amountView).amount
        ActivityNavigator.openGainProduct(
            BuyingForm(
                goodsDetailInfo.goodsId,
                pickUpFlag, skuId, null, amount
            ),
        )
        dismiss()
    }

    /**
     * Returns true only when every group is chosen and the matching SKU has stock above zero.
     * Elvis binds tighter than >, so a missing SKU counts as stock 0 and gives false.
     */
    private fun isSkuPurchasable(): Boolean {
        return if (mSelectedMap.size != specificationInfo.attrList.size) {
            false
        } else {
            specificationInfo.skuData[mProductSpecificationAdapter.getSelectedSpecNames()]?.stock ?: 0 > 0
        }
    }
}
