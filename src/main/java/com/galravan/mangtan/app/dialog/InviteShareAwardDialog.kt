/*
 * Shows a centered popup with the coupon earned from sharing, writing the reward's discountAmount
 * and couponName into two text views in onCreate.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.lxj.xpopup.core.CenterPopupView

/**
 * reward is read only in onCreate, so the texts show its values as they are when the popup is
 * created.
 */
class InviteShareAwardDialog(context: Context, private val reward: InviteShareReward) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invite_share_award
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
        // Confirm does only what close does: it runs dismiss().
        findViewById<View>(R.id.iv_share_award_confirm).setOnThrottledClick {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_discount_amount).text = reward.discountAmount
        findViewById<TextView>(R.id.tv_coupon_name).text = reward.couponName
    }

}
