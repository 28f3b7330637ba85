/*
 * Fetches coupon lists for the view: one merged list of usable and unusable coupons for a given
 * selection, or single pages of either kind by offset. All three results go to the same
 * onDataLoaded call on the view. Each request subscribes a BaseSubscriber and registers it through
 * addDisposable.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponSelectForm
import com.galravan.mangtan.base.mvp.module.bean.CouponSelectInfo
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

import java.util.ArrayList

class MallCouponPresenter : BasePresenter<ListView<CouponInfo>>() {
    /**
     * Only this method marks coupons usable; the paged loaders below pass the server's items
     * through without touching isUsable.
     */
    fun loadSelectableCoupons(groupType: String, objectId: String, selectType: Int) {
        apiService.mallCouponSelectList(CouponSelectForm(groupType, objectId, selectType))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<CouponSelectInfo>(view) {
                override fun onSuccess(data: CouponSelectInfo) {
                    val couponList = ArrayList<CouponInfo>()
                    // The flag is set on the same objects that are then added to couponList;
                    // unusable items keep whatever isUsable value they arrived with.
                    data.usableList.forEach {
                        it.isUsable = true
                    }
                    couponList.addAll(data.usableList)
                    // Example: 2 usable and 3 unusable coupons give 6 entries with the label row
                    // at index 2; with no unusable coupons the list holds only the usable ones and
                    // no label row.
                    if (data.unUsableList.isNotEmpty()) {
                        // Placeholder with zero and empty fields that carries only the label text,
                        // so the view must treat it as a header and not as a coupon.
                        couponList.add(
                            CouponInfo(
                                0, 0, 0, "", "",
                                "", "", "", "", "", "",
                                0, "False", false, "不可用", "", ""
                            )
                        )
                    }
                    couponList.addAll(data.unUsableList)
                    // The merged list is wrapped in one RootListData and delivered in a single
                    // call, with null as the second argument.
                    view.onDataLoaded(RootListData(couponList), null)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadUnusableCoupons(offset: Int) {
        apiService.mallCouponUnUsableList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<CouponInfo>>(view) {
                override fun onSuccess(data: RootListData<CouponInfo>) {
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadUsableCoupons(offset: Int) {
        apiService.mallCouponUsableList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<CouponInfo>>(view) {
                override fun onSuccess(data: RootListData<CouponInfo>) {
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }
    }
}
