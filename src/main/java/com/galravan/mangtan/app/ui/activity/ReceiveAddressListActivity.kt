/*
 * Lists the user's receive addresses through AddressPresenter in a single unpaged load, with
 * delete, edit, set-default and add actions. Every change is sent through saveAddress as an
 * UpdateAddressForm whose first argument names the operation ("Delete" or "Update"). Edit and add
 * open CreateAddressActivity, and any ManageReceivedAddressEvent reloads the list. When started
 * with the OPERATE extra set to true, tapping a row acts as a selection instead: the screen closes
 * and a SelectAddressEvent carries the chosen address.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.AddressAdapter
import com.galravan.mangtan.app.presenter.AddressPresenter
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.view.AddressListView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ManageReceivedAddressEvent
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.SelectAddressEvent
import com.galravan.mangtan.base.mvp.module.bean.SelectArea
import com.galravan.mangtan.base.mvp.module.bean.UpdateAddressForm
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.interfaces.OnConfirmListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColorResource

class ReceiveAddressListActivity : BaseListActivity<ReceiveAddress, AddressPresenter>(),
    AddressListView {

    /**
     * Defaults to false, so without the extra, taps on a row do nothing.
     */
    private val operateLazy by lazy {
        intent.getBooleanExtra(IntentParamKey.OPERATE.name, false)
    }

    override fun createAdapter(): BaseQuickAdapter<ReceiveAddress, BaseViewHolder> {
        return AddressAdapter()
    }

    /**
     * The whole list comes from one loadAddressList call.
     */
    override fun isLoadMoreEnabled() = false

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item type is the one produced by createAdapter's AddressAdapter.
        val address = adapter.data[position] as ReceiveAddress
        when (view.id) {
            R.id.tvDelete -> {
                // Deletion runs only after the user confirms; the form carries just the operation
                // and the address id.
                DialogHelper.showPopup(mContext, "删除", "是否确认删除，删除后不可恢复", listener = object : OnConfirmListener {
                    override fun onConfirm() {
                        mPresenter.saveAddress(UpdateAddressForm("Delete", address.addressId))
                    }
                })
            }

            R.id.tvEdit -> {
                val bundle = Bundle()
                // The same OPERATE key carries a String here ("Update"), unlike the Boolean this
                // screen reads from it, together with the address as a parcelable.
                bundle.putString(IntentParamKey.OPERATE.name, "Update")
                bundle.putParcelable(IntentParamKey.BEAN.name, address)
                ActivityUtils.startActivity(bundle, CreateAddressActivity::class.java)
            }

            R.id.ivDefaultChoice -> {
                // With only one address, tapping the default marker sends nothing, so the default
                // flag of a single address cannot be toggled here.
                if (adapter.data.size > 1) {
                    // The full address is resent with the default flag flipped from the view's
                    // selected state: a selected marker sends "False", and an unselected one sends
                    // "True".
                    mPresenter.saveAddress(
                        UpdateAddressForm(
                            "Update",
                            address.addressId,
                            address.receiver,
                            address.mobile,
                            address.province,
                            address.city,
                            address.district,
                            address.address,
                            if (!view.isSelected) "True" else "False"
                        )
                    )

                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (isOperate()) {
            finish()
            // The event is posted after finish(); subscribers still receive it because posting
            // does not depend on this activity being alive.
            EventBus.getDefault().post(SelectAddressEvent(adapter.data[position] as ReceiveAddress))
        }
    }

    override fun loadData() {
        mPresenter.loadAddressList()
    }

    /**
     * Area data is not used on this screen, so the callback is empty.
     */
    override fun showSelectAreas(areas: List<SelectArea>) {

    }

    /**
     * Runs on the main thread and reloads the list after addresses change elsewhere, such as after
     * a save in CreateAddressActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManageReceivedAddressEvent(event: ManageReceivedAddressEvent) {
        refreshData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mActionBarHost.statusBar.backgroundColorResource = R.color.backgroundGray
        mActionBarHost.topBar.backgroundColorResource = R.color.backgroundGray
        setTitle("地址管理")
        // Shown in place of the list when the loaded address list is empty.
        emptyView.setEmptyInfo("暂无地址，请添加地址", R.drawable.ic_empty_default)

    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_action_add_address).setOnThrottledClick {
            val bundle = Bundle()
            // Adding passes only the operation string and no address, unlike the edit path.
            bundle.putString(IntentParamKey.OPERATE.name, "Add")
            ActivityUtils.startActivity(bundle, CreateAddressActivity::class.java)
        }

    }

    override fun initPresenter() {
        mPresenter = AddressPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.dc_activity_manage_address
    }

    private fun isOperate(): Boolean {
        return operateLazy
    }
}
