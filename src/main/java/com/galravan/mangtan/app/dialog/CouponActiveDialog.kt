/*
 * Shows a centred popup with the coupons of one activity, loaded through CouponPresenter and
 * delivered back to showCouponActive. That callback stores the activity, fills the adapter, uses
 * the query of the background image URL to size and place the list, and loads the image. Tapping
 * an item either runs the touch action of a received coupon and closes the popup, or asks the
 * presenter to receive that coupon. onCouponListRefresh and RefreshCouponActiveEvent both trigger
 * a fresh load, so the list shows the new received states.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.CouponAdapter
import com.galravan.mangtan.app.presenter.CouponPresenter
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.app.view.CouponActiveView
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.CouponActiveInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.RefreshCouponActiveEvent
import com.galravan.mangtan.base.mvp.module.bean.RefreshHomeBlindStatEvent
import com.galravan.mangtan.base.utils.ImageLoaderManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponActiveDialog(context: Context) : BasePresenterCenterDialog<CouponPresenter>(context),
    CouponActiveView {

    private val adapter = CouponAdapter()

    /**
     * Until showCouponActive runs this is a default instance, so a receive request made before
     * loading would send its default actId.
     */
    private var activeInfo = CouponActiveInfo()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_coupon_active
    }

    override fun onCreate() {
        super.onCreate()
        // The load is requested before the adapter is attached; the list is only filled when
        // showCouponActive is called.
        presenter.loadActiveInfo()
        findViewById<RecyclerView>(R.id.coupon_active_recycler).apply {
            adapter = this@CouponActiveDialog.adapter
        }

        adapter.setOnItemChildClickListener { adapter, _, position ->
            val couponInfo = adapter.data[position] as CouponInfo
            // The check is for the exact string "True"; any other value, including "true" or an
            // empty string, sends a receive request instead.
            if (couponInfo.received == "True") {
                AdTouchHandler.handleAdTouch(
                    couponInfo.touchType, AdInfoBean(
                        touchValue = couponInfo.touchValue
                    )
                )
                dismiss()
            } else {
                presenter.receiveCoupon(activeInfo.actId, couponInfo.couponCfgId)
            }
        }
    }

    /**
     * Reloads the activity so the received states are refreshed, and posts an event so the home
     * screen can refresh its own state.
     */
    override fun onCouponListRefresh() {
        presenter.loadActiveInfo()
        EventBus.getDefault().post(RefreshHomeBlindStatEvent())
    }

    override fun showCouponActive(result: CouponActiveInfo) {
        activeInfo = result
        adapter.setList(result.itemList)
        if (activeInfo.actPic.contains("?")) {
            // Reads actPic's query of key=value pairs by position. For example,
            // "bg.png?w=5&t=40&h=300" gives [5, 40, 300]: the third value sets the list height and
            // the second its top margin; a value that is missing leaves the layout's own.
            var list = activeInfo.actPic.split("?")[1].split("&")
            // Each pair keeps only the text after its first "="; a pair with no "=" has no index
            // 1, so this call throws.
            list = ArrayList<String>().apply {
                list.forEach {
                    this.add(
                        it.split("=")[1]
                    )
                }
            }
            findViewById<RecyclerView>(R.id.coupon_active_recycler).apply {
                // Values are treated as dp and converted to pixels, so "h=300" gives a list height
                // of dp2px(300f); a value that is not a number throws in toFloat.
                list.getOrNull(2)?.let { layoutParams.height = SizeUtils.dp2px(it.toFloat()) }
            }
            findViewById<RecyclerView>(R.id.coupon_active_recycler).apply {
                // The cast requires the RecyclerView's parent to supply FrameLayout.LayoutParams.
                val lp = this.layoutParams as FrameLayout.LayoutParams
                list.getOrNull(1)?.let { lp.topMargin = SizeUtils.dp2px(it.toFloat()) }
            }
        }

        // The full actPic string, including its sizing query, is passed to the image loader as the
        // image URL.
        ImageLoaderManager.loadScaled(
            context,
            activeInfo.actPic,
            findViewById<ImageView>(
                R.id.iv_coupon_active_bg
            ),
            ImageLoaderManager.ScaleType.FITCENTER,
            R.color.color_placeholder
        )
    }

    override fun createPresenter() {
        presenter = CouponPresenter()
    }

    /**
     * Runs on the main thread whenever a RefreshCouponActiveEvent is posted, as long as this
     * dialog is registered with the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCouponActiveEvent(event: RefreshCouponActiveEvent) {
        presenter.loadActiveInfo()
    }
}
