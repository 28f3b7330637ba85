/*
 * Routes a tapped ad to the screen it names, and offers to open the system notification settings.
 * handleAdTouch switches on the touch type string. Each branch either starts an activity through
 * ActivityUtils, switches a main tab or opens a page through ActivityNavigator, or opens the
 * in-app browser. adInfoBean.touchValue is read as a product id, a blind-box id, a URL or a native
 * page key, depending on the branch. showNotificationTip asks JPush whether notifications are
 * enabled and, when they are not, shows a DialogHelper confirm popup whose confirm handler opens
 * the settings page; both popups and launches use the current top activity.
 */
package com.galravan.mangtan.app.utils

import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.InviteFriendActivity
import com.galravan.mangtan.app.ui.activity.MyMessageActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.interfaces.OnConfirmListener

// 处理广告跳转
object AdTouchHandler {

    // 显示通知提示悬浮框
    fun showNotificationTip() {
        // Only a result of exactly 0 shows the popup; any other value returned by the check shows
        // nothing.
        if (JPushInterface.isNotificationEnabled(Utils.getApp()) == 0) {
            // The popup is attached to whichever activity is on top at the moment this runs.
            val activity = ActivityUtils.getTopActivity()
            // cancelTxt keeps its default, so the popup has both buttons, but only confirm has a
            // listener; cancel just closes it.
            DialogHelper.showPopup(
                activity,
                "提示",
                "“芒品”想给您发送通知，通知可能包括提醒、声音和图标标记，前去“设置”中配置",
                listener = NotificationSettingsListener
            )
        }
    }

    // 前往系统通知权限设置页面
    private object NotificationSettingsListener : OnConfirmListener {
        override fun onConfirm() {
            // The top activity is looked up again at confirm time instead of reusing the one
            // captured when the popup was shown.
            JPushInterface.goToAppNotificationSettings(ActivityUtils.getTopActivity())
        }
    }

    /**
     * touchValue is read only by MallDetail, BlindBoxDetail, Url and Native, and adTitle only by
     * Url as the browser title; Native acts only when touchValue is "Invite" and checkLogin() is
     * true, otherwise it does nothing.
     */
    fun handleAdTouch(touchType: String, adInfoBean: AdInfoBean) {
        // Matching is exact and case-sensitive, e.g. "mallhome" falls to else; tab indices used
        // below are BlindBoxHome 0, MallHome 1, SquareHome 2.
        when (touchType) {
            "MessageNotice" -> {
                // 消息中心
                ActivityUtils.startActivity(MyMessageActivity::class.java)
            }

            "MallHome" -> {
                // 商城首页
                ActivityNavigator.openMainTab(1)
            }

            "MallDetail" -> {
                // 商品详情
                val bundle = Bundle()
                // The extra key is the IntentParamKey.ID constant's name string, and the value is
                // the raw touchValue.
                bundle.putString(IntentParamKey.ID.name, adInfoBean.touchValue)
                ActivityUtils.startActivity(bundle, ProductDetailActivity::class.java)
            }

            "BlindBoxHome" -> {
                // 盲盒首页
                ActivityNavigator.openMainTab(0)
            }

            "BlindBoxDetail" -> {
                // 盲盒详情
                ActivityNavigator.openBlindBoxDetails(adInfoBean.touchValue, false)
            }

            "SquareHome" -> {
                // 广场首页
                ActivityNavigator.openMainTab(2)
            }

            "Warehouse" -> {
                // 我的仓库
                ActivityNavigator.openMyWarehouse()
            }

            "Recharge" -> {
                // 充值中心
                ActivityNavigator.openRechargeCenter()
            }

            "Url" -> {
                // 内部链接
                BrowserActivity.start(
                    ActivityUtils.getTopActivity(),
                    adInfoBean.adTitle,
                    adInfoBean.touchValue,
                )
            }

            "Native" -> {
                // 内部页面
                if (adInfoBean.touchValue == "Invite" && UserManager.checkLogin()) {
                    // 邀请好友
                    ActivityUtils.startActivity(InviteFriendActivity::class.java)
                }
            }

            "None" -> {
                // 不需要处理
                LogUtils.i("没有操作可做")
            }

            else -> {
                // Unknown types are ignored with the same log line as "None".
                LogUtils.i("没有操作可做")
            }
        }
    }
}
