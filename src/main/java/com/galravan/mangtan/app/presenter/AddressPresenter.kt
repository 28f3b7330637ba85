/*
 * Calls the address endpoints and reports results to an AddressListView or over EventBus. Each
 * method builds an Rx request moved to IO and back to main, subscribes a view-bound
 * BaseSubscriber, and registers it with addDisposable. saveAddress reports success with events and
 * may close the top screen. loadAddressAreas caches the region list in SPUtils under a server
 * version, so an unchanged version reuses the stored JSON. loadAddressList hands the list to the
 * view unchanged.
 */
package com.galravan.mangtan.app.presenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.app.ui.activity.GainProductActivity
import com.galravan.mangtan.app.ui.activity.ReceiveAddressListActivity
import com.galravan.mangtan.app.view.AddressListView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.ManageReceivedAddressEvent
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.SelectAddressEvent
import com.galravan.mangtan.base.mvp.module.bean.SelectArea
import com.galravan.mangtan.base.mvp.module.bean.UpdateAddressForm
import com.galravan.mangtan.base.mvp.module.bean.VersionForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import org.greenrobot.eventbus.EventBus

class AddressPresenter : BasePresenter<AddressListView>() {


    /**
     * 保存收货地址
     *@param form UpdateAddressForm 保存收货地址表单
     */
    fun saveAddress(form: UpdateAddressForm) {
        val request =
            mApiService.addressManage(form).compose(RxUtils.ioToMainTransformer())
        object : BaseSubscriber<ReceiveAddress>(mView) {
            override fun onSuccess(address: ReceiveAddress) {
                // Captured before the events are posted. This is the screen that may be closed
                // below.
                val activity = ActivityUtils.getTopActivity()
                // A newly added address is returned as the selection only when getActivityList()[1] is a
                // GainProductActivity. Edits and every other case post a plain refresh event.
                if (ActivityUtils.getActivityList()[1] is GainProductActivity && form.optType == "Add") {
                    // Only this branch returns the saved address itself.
                    EventBus.getDefault().post(SelectAddressEvent(address))
                } else {
                    EventBus.getDefault().post(ManageReceivedAddressEvent())
                }

                // When the list screen is on top, it stays open and ManageReceivedAddressEvent
                // refreshes it. Any other top screen is finished.
                if (activity !is ReceiveAddressListActivity) {
                    activity.finish()
                }
            }
        }.also {
            // Subscribing starts the request. The subscriber is then added to the presenter's
            // disposables.
            request.subscribe(it)
            addDisposable(it)
        }
    }


    /**
     * 获取地址区域
     */
    fun loadAddressAreas() {
        val request = mApiService.getAddressArea(VersionForm()).compose(
            RxUtils.ioToMainTransformer()
        )
        object : BaseSubscriber<RootListData<SelectArea>>(mView) {
            override fun onSuccess(result: RootListData<SelectArea>) {
                // If the stored version matches, the cached JSON is parsed with SelectAreaListType
                // and result.list is ignored. If the version is missing or different, the fresh
                // list is shown and both keys are rewritten.
                if (result.version == SPUtils.getInstance()
                        .getString("KEY_LAST_SELECT_AREA_VERSION")
                ) {
                    mView.showSelectAreas(
                        GsonUtils.fromJson(
                            SPUtils.getInstance()
                                .getString("KEY_LAST_SELECT_AREA"),
                            SelectAreaListType().type
                        )
                    )
                } else {
                    mView.showSelectAreas(result.list)
                    // The list is stored before its version, so the saved version is written only
                    // after the list it describes.
                    SPUtils.getInstance()
                        .put(
                            "KEY_LAST_SELECT_AREA",
                            GsonUtils.toJson(result.list)
                        )
                    SPUtils.getInstance().put(
                        "KEY_LAST_SELECT_AREA_VERSION",
                        result.version
                    )
                }
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }

    /**
     * 获取收货地址列表
     */
    fun loadAddressList() {
        val request =
            mApiService.getAddressList(EmptyForm()).compose(RxUtils.ioToMainTransformer())
        object : BaseSubscriber<RootListData<ReceiveAddress>>(mView) {
            override fun onSuccess(result: RootListData<ReceiveAddress>) {
                // The whole RootListData goes to the view. Unlike the log presenters, no paging
                // cursor is kept.
                mView.onDataLoaded(result, null)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }

    /**
     * Its type is handed to GsonUtils.fromJson as the target type for the cached
     * List<SelectArea>.
     */
    class SelectAreaListType : com.google.gson.reflect.TypeToken<List<SelectArea>>()
}
