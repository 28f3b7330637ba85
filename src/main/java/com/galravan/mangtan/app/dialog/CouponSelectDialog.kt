/*
 * Shows a popup in which the user picks one coupon for the target given by groupType, objectId and
 * groupId. The presenter loads the selectable coupons and passes them to onDataLoaded, which
 * pre-checks the coupon matching couponId before filling the adapter. Confirm posts a
 * SelectCouponEvent with the adapter's current choice and closes the popup. The close icon only
 * dismisses it.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.CouponSelectAdapter
import com.galravan.mangtan.app.presenter.MallCouponPresenter
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.SelectCouponEvent
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.widget.EmptyView
import org.greenrobot.eventbus.EventBus

class CouponSelectDialog(
    context: Context,
    private val groupType: String = "",
    private val objectId: String = "",
    private val groupId: Int = 0,
    private val couponId: Long = 0L
) : BasePresenterDialog<MallCouponPresenter>(context), ListView<CouponInfo> {
    /**
     * Uses the same empty strings and zero ids as the primary defaults, so only a coupon whose id
     * is 0 can be pre-checked.
     */
    constructor(context: Context):this(context, "", "", 0, 0)

    private val couponSelectAdapter by lazy {
        CouponSelectAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_coupon_select
    }

    override fun onCreate() {
        super.onCreate()
        // couponId is not sent to the presenter; it is used only in onDataLoaded to choose the
        // pre-checked item.
        presenter.loadSelectableCoupons(groupType, objectId, groupId)
        findViewById<RecyclerView>(R.id.coupon_recycler).setPadding(0, SizeUtils.dp2px(12f), 0, 0)
        // The adapter shows this empty view when the loaded list has no items.
        EmptyView(context, 1).apply {
            setIconFromResource(null, R.drawable.ic_empty_coupon_select)
        }.let {
            couponSelectAdapter.setEmptyView(it)
            findViewById<RecyclerView>(R.id.coupon_recycler).adapter = couponSelectAdapter
        }

        findViewById<TextView>(R.id.tv_confirm).let {
            it.setOnThrottledClick {
                val selectedCoupon = couponSelectAdapter.getSelectedCoupon()
                // Whatever getSelectedCoupon returns is posted, and the popup closes right after.
                EventBus.getDefault().post(SelectCouponEvent(selectedCoupon))
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.iv_close).let {
            it.setOnThrottledClick {
                dismiss()
            }
        }
    }

    override fun createPresenter() {
        presenter = MallCouponPresenter()
    }

    /**
     * The exception argument is not checked; the list in resultData is always shown as given.
     */
    override fun onDataLoaded(resultData: RootListData<CouponInfo>, e: Exception?) {
        resultData.list.let {
            // Only the first coupon with a matching id is checked. For example, couponId 17 with
            // ids [5, 17] checks the second item, and couponId 0 with no zero id checks none.
            val first = it.firstOrNull {
                it.couponId == couponId
            }
            first?.isChecked = true

            couponSelectAdapter.setList(it)
        }

        // The panel is shown only when the list is non-empty and its first coupon has an id above
        // 0, so ids [0, 9] hide it even though 9 is valid.
        findViewById<LinearLayout>(R.id.confirm_panel).visibility =
            if (resultData.list.size >= 1 && resultData.list.first().couponId > 0) View.VISIBLE else View.GONE
    }
}
