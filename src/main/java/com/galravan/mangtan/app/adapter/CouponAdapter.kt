/*
 * Lists coupons with paging support; a grabbed coupon shows a live countdown, and one not yet
 * grabbed shows its validity text. Countdown ticks write the remaining seconds back into the
 * CouponInfo. A finished countdown posts RefreshCouponActiveEvent on the default EventBus for
 * whoever listens.
 */
package com.galravan.mangtan.app.adapter

import android.widget.ImageView
import cn.iwgang.countdownview.CountdownView
import com.galravan.mangtan.app.R
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.RefreshCouponActiveEvent
import com.galravan.mangtan.base.adapter.BaseListAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class CouponAdapter : BaseListAdapter<CouponInfo>(R.layout.item_coupon), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.ivGrab)
    }

    /**
     * One shared listener serves every countdown.
     */
    object CountdownEndListener : CountdownView.OnCountdownEndListener {
        override fun onEnd(cv: CountdownView?) {
            EventBus.getDefault().post(RefreshCouponActiveEvent())
        }
    }

    /**
     * Keeps couponTtl in step with the running countdown, so a later bind restarts from the time
     * left; e.g. 59500 ms left stores 59.
     */
    class CountdownTickListener(private val info: CouponInfo) : CountdownView.OnCountdownIntervalListener {
        override fun onInterval(countdownView: CountdownView?, time: Long) {
            info.couponTtl = time / 1000
        }
    }

    override fun convert(holder: BaseViewHolder, item: CouponInfo) {
        // Holders are kept out of recycling so a running CountdownView is never reused for another
        // coupon.
        holder.setIsRecyclable(false)

        val isGrabbed = item.received == "True"
        holder.setText(R.id.tvAmount, item.discountAmount)
        holder.setText(R.id.tvName, item.couponName)
        val cdCountDown = holder.getView<CountdownView>(R.id.cdCountDown)
        val ivGrab = holder.getView<ImageView>(R.id.ivGrab)
        if (isGrabbed) {
            ivGrab.setImageResource(R.drawable.ic_ding_yue)
            holder.setGone(R.id.tvUseLine, false)
            holder.setGone(R.id.tvVaild, true)
            // couponTtl is in seconds and start takes milliseconds, so 90 becomes 90000.
            cdCountDown.start(item.couponTtl * 1000)
            cdCountDown.setOnCountdownEndListener(CountdownEndListener)
            cdCountDown.setOnCountdownIntervalListener(1000L, CountdownTickListener(item))
        } else {
            ivGrab.setImageResource(R.drawable.ic_qiang_zhong)
            holder.setText(R.id.tvVaild, "有效期：${item.validPeriod}")
            holder.setGone(R.id.tvUseLine, true)
            holder.setGone(R.id.tvVaild, false)
        }
    }

}
