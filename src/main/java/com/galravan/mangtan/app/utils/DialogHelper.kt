/*
 * Builds and shows the app's popups. Most functions take the top activity from ActivityUtils, wrap
 * a custom dialog in an XPopup builder that ignores taps outside, and show it. The coupon-select,
 * exchange, gain-product and share variants first require UserManager.checkLogin() and otherwise
 * show nothing. showPopup and showConfirmDialog build confirm dialogs on the shared
 * view_popup_notice layout. showOptionsPicker builds a three-level picker pinned to the screen
 * bottom. PublishCancelListener writes a fresh LastTopic string to SPUtils and finishes the
 * publish screen.
 */
package com.galravan.mangtan.app.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import com.galravan.mangtan.R
import com.galravan.mangtan.app.dialog.CouponActiveDialog
import com.galravan.mangtan.app.dialog.CouponSelectDialog
import com.galravan.mangtan.app.dialog.ExchangeDialog
import com.galravan.mangtan.app.dialog.GainProductDialog
import com.galravan.mangtan.app.dialog.NewUserWelfareDialog
import com.galravan.mangtan.app.dialog.RechargeOptionsDialog
import com.galravan.mangtan.app.dialog.ShareDialog
import com.galravan.mangtan.app.ui.activity.PublishActivity
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GreenHandBoxVO
import com.galravan.mangtan.base.mvp.module.bean.LastTopic
import com.galravan.mangtan.base.mvp.module.bean.PayInfoItem
import com.galravan.mangtan.base.utils.UserManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Holds no state; every call creates a new builder and a new dialog instance.
 */
object DialogHelper {

    /**
     * xPopup 通用弹框
     */
    fun showPopup(
        act: Activity,
        title: String? = null,
        content: String,
        cancelTxt: String? = "取消",
        confirmText: String = "确定",
        listener: OnConfirmListener? = null
    ) {
        // No cancel listener is given, and passing cancelTxt = null sets the hide-cancel flag,
        // turning the popup into a single-button notice.
        XPopup.Builder(act)
            .asConfirm(
                title,
                content,
                cancelTxt,
                confirmText,
                listener,
                null,
                cancelTxt == null,
                R.layout.view_popup_notice
            )
            .show()
    }

    /**
     * 自定义确认弹框 - 发动态时候点击取消按钮 或者 返回键
     */
    fun showConfirmDialog(
        act: Activity,
        title: String? = null,
        content: String = "是否保存此次编辑?",
        cancelTxt: String? = "取消",
        confirmText: String = "保存",
        listener: OnConfirmListener? = null
    ) {
        // On the publish screen, cancelling runs PublishCancelListener, which finishes act; other
        // screens only close the popup.
        XPopup.Builder(act)
            .asConfirm(
                title,
                content,
                cancelTxt,
                confirmText,
                listener,
                PublishCancelListener(act).takeIf { act is PublishActivity },
                cancelTxt == null,
                R.layout.view_popup_notice
            )
            .show()
    }

    /**
     * 优惠券激活弹框
     */
    fun showCouponActiveDialog() {
        // The builder and the dialog each call getTopActivity() separately; both attach to
        // whatever activity is on top at that moment.
        val activity = ActivityUtils.getTopActivity()
        // With outside taps disabled, only the back key or the dialog's own controls close it.
        val popupView = XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(true)
            .asCustom(
                CouponActiveDialog(ActivityUtils.getTopActivity())
            )
        // No login check here, unlike the coupon-select and exchange popups.
        popupView.show()
    }

    /**
     * 优惠券选择弹框
     */
    fun showCouponSelectDialog(groupType: String, objectId: String, goodsId: Int, couponId: Long) {
        // When checkLogin() is false the function returns without showing anything.
        if(UserManager.checkLogin()){
            val activity = ActivityUtils.getTopActivity()
            val popupView = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(
                    CouponSelectDialog(ActivityUtils.getTopActivity(), groupType, objectId, goodsId, couponId)
                )
            popupView.show()
        }
    }

    /**
     * 商品兑换弹框
     */
    fun showExchangeDialog(goodsDetailInfo: GoodsDetailInfo, sourceType: String, goodsId: String) {
        // All three arguments are handed unchanged to ExchangeDialog; nothing is shown without a
        // login.
        if(UserManager.checkLogin()){
            val activity = ActivityUtils.getTopActivity()
            val popupView = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(
                    ExchangeDialog(ActivityUtils.getTopActivity(), goodsDetailInfo, sourceType, goodsId)
                )
            popupView.show()
        }
    }

    /**
     * 获得商品弹框
     */
    fun showGainProductDialog(goodsDetailInfo: GoodsDetailInfo, sourceType: String) {
        if(UserManager.checkLogin()){

            val activity = ActivityUtils.getTopActivity()
            // Configured with moveUpToKeyboard(false) where the other popups use dismissOnBackPressed(true).
            val popupView = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .asCustom(
                    GainProductDialog(ActivityUtils.getTopActivity(), goodsDetailInfo, sourceType)
                )
            popupView.show()
        }
    }

    /**
     * 新用户福利弹框
     */
    fun showNewUserWelfareDialog(greenHandBoxVO: GreenHandBoxVO) {
        // Shown without any login check, so it also appears for users who are not signed in.
        val activity = ActivityUtils.getTopActivity()
        val popupView = XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(true)
            .asCustom(
                NewUserWelfareDialog(ActivityUtils.getTopActivity(), greenHandBoxVO)
            )
        popupView.show()
    }
    /**
     * 选择充值金额弹框列表
     */
    fun showRechargeOptionsDialog(payOptions: MutableList<PayInfoItem>) {
        // The option list is passed to RechargeOptionsDialog as the same MutableList reference the
        // caller holds.
        val activity = ActivityUtils.getTopActivity()
        val popupView = XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(true)
            .asCustom(
                RechargeOptionsDialog(ActivityUtils.getTopActivity(), payOptions)
            )
        popupView.show()
    }

    /**
     * 三级选项选择弹框
     */
    fun showOptionsPicker(
        context: Context, options1Items: List<String>, options2Items: List<List<String>>,
        options3Items: List<List<List<String>>>, listener: OnOptionsSelectListener
    ) {
        // 创建选项选择器
        val pvOptions = OptionsPickerBuilder(context, listener)
            .setSubmitText("保存")
            .setCancelText("取消")
            .setTitleText("")
            .setSubCalSize(14)
            .setTitleSize(20)
            .setTitleColor(Color.BLACK)
            .setSubmitColor(Color.parseColor("#DD5DDD"))
            .setCancelColor(Color.parseColor("#999999"))
            .setContentTextSize(14)
            .setTitleBgColor(0)
            .setBgColor(0)
            .setCyclic(false, false, false)
            .setSelectOptions(0, 0, 0)
            .setOutSideCancelable(false)
            .isDialog(true)
            .build()
        // The three lists are parallel: options2Items[i] holds the children of options1Items[i],
        // and options3Items[i][j] holds the children of options2Items[i][j]. The listener receives
        // the three chosen indices, starting from 0, 0, 0 as set above.
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        // 设置底部弹出，自定义弹出动画
        val dialog: Dialog = pvOptions.dialog
        // pvOptions.dialog is available because the builder was given isDialog(true).
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        // Zero side margins let the MATCH_PARENT container reach both screen edges.
        params.leftMargin = 0
        params.rightMargin = 0
        // This is set after build(), so it replaces the container's layout params from the builder.
        // Full width plus BOTTOM gravity anchors the picker to the bottom edge.
        pvOptions.dialogContainerLayout.layoutParams = params
        // The builder set the title and body background colors to 0 (transparent), so this
        // drawable is the visible background.
        pvOptions.dialogContainerLayout.setBackgroundResource(R.drawable.pickerview_bg)
        // getWindow() is nullable, so the animation and gravity calls are skipped if there is no
        // window.
        val dialogWindow: Window? = dialog.window
        dialogWindow?.setWindowAnimations(R.style.PickViewAnimBottom)
        // Bottom window gravity together with the bottom-gravity container layout keeps the picker
        // at the screen bottom while the slide animation plays.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // 显示选择器
        pvOptions.show()
    }

    /**
     * 分享弹框
     */
    fun showShareDialog(type: String, sayId: String? = null, boxId: String? = null, goodsId: String? = null, levelIcon: String? = null) {
        // Nothing is shown without a login; the nullable ids and levelIcon are passed to
        // ShareDialog unchanged.
        if(UserManager.checkLogin()){
            val activity = ActivityUtils.getTopActivity()
            val popupView = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(
                    ShareDialog(ActivityUtils.getTopActivity(), type, sayId, boxId, goodsId, levelIcon)
                )
            popupView.show()
        }
    }
}

/**
 * A new instance is created on each showConfirmDialog call but is attached only when that activity
 * is a PublishActivity.
 */
private class PublishCancelListener(private val activity: Activity) : OnCancelListener {
    override fun onCancel() {
        val topic = LastTopic()
        // Stores the toString() of a newly constructed LastTopic under KEY_LAST_PUBLISH_CONTENT,
        // overwriting whatever that key held.
        SPUtils.getInstance().put("KEY_LAST_PUBLISH_CONTENT", topic.toString())
        // The activity is finished only after the write, so the stored value is in place before
        // the screen closes.
        activity.finish()
    }
}
