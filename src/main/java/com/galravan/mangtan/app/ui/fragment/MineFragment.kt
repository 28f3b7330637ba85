/*
 * The profile screen: it shows counters, order badges, the avatar and a banner from a MineInfo,
 * and sends taps to other screens. Each time it resumes it asks AccountPresenter to load the
 * user's info, and the presenter hands the result back through the MineView callback showMineInfo.
 * The notice and service red dots come from the shared counts in AppState.userAliveInfo. They are
 * redrawn on resume, when the fragment is shown again, and whenever a TriggerMineRedDotEvent is
 * delivered. Clicks that clear a count set it to zero in AppState first and then post that event,
 * so anything drawing those dots can update. The presenter is only assigned in initData, which
 * therefore has to run before onResume uses it.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ActivityUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.CollectListActivity
import com.galravan.mangtan.app.ui.activity.FeedbackActivity
import com.galravan.mangtan.app.ui.activity.InviteFriendActivity
import com.galravan.mangtan.app.ui.activity.MineTopicActivity
import com.galravan.mangtan.app.ui.activity.MyCouponActivity
import com.galravan.mangtan.app.ui.activity.MyMessageActivity
import com.galravan.mangtan.app.ui.activity.MyWarehouseActivity
import com.galravan.mangtan.app.ui.activity.ReceiveAddressListActivity
import com.galravan.mangtan.app.ui.activity.SettingsActivity
import com.galravan.mangtan.app.ui.activity.ViewRecordListActivity
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.MineInfo
import com.galravan.mangtan.base.mvp.module.bean.TriggerMineRedDotEvent
import com.galravan.mangtan.base.ninegrid.BaseNineGridViewClickAdapter
import com.galravan.mangtan.base.ui.base.BaseFragment
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UrlUtils
import com.galravan.mangtan.base.utils.UserManager
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the MineView for AccountPresenter and draws the red dots from the counts held in
 * AppState.
 */
class MineFragment : BaseFragment<AccountPresenter>(), MineView {
    // Message page tab to open: notices first, then praises.
    private fun computeRedDotTab(): Int {
        // Falls through to tab 0 when both counts are zero. For example, noticeNum 0 and praiseNum
        // 3 give 1, while noticeNum 2 gives 0 whatever the praise count is.
        if (AppState.userAliveInfo.noticeNum > 0) {
            return 0
        }
        if (AppState.userAliveInfo.praiseNum > 0) {
            return 1
        }
        return 0
    }

    private fun formatBadgeCount(count: Int): String {
        // Caps the badge text at two digits: 5 gives "5", 99 gives "99" and 100 gives "99+".
        // Callers hide the badge at zero, so "0" is set but never visible.
        return if (count > 99) "99+" else count.toString()
    }

    /**
     * Redraws only the notice and service badges from AppState. The three order badges are set
     * only in showMineInfo, from the loaded info.
     */
    private fun refreshRedDots() {
        message_remind.visibility = if (AppState.userAliveInfo.noticeNum > 0) View.VISIBLE else View.GONE
        message_remind.text = formatBadgeCount(AppState.userAliveInfo.noticeNum)
        tv_mine_service_tips.visibility = if (AppState.userAliveInfo.serviceNum > 0) View.VISIBLE else View.GONE
        tv_mine_service_tips.text = formatBadgeCount(AppState.userAliveInfo.serviceNum)
    }

    override fun showMineInfo(info: MineInfo) {
        // These values are assigned to the text fields exactly as received, with no formatting.
        tv_goods_amount.text = info.bagInfoVO.goodsNum
        tv_box_amount.text = info.bagInfoVO.blindBoxNum
        tv_beans_amount.text = info.wealthInfoVO.beans
        tv_user_name.text = info.nickname
        tv_user_balance.text = "余额：${info.wealthInfoVO.coins}"

        ImageLoaderManager.loadWithDefaults(mContext, info.headPic, iv_user_avatar)

        // Each order badge follows the same rule: it is hidden when its count is zero or below,
        // and shows at most "99+".
        tv_order_paying_tips.visibility = if (info.orderNumInfoVO.wpNum > 0) View.VISIBLE else View.GONE
        tv_order_paying_tips.text = formatBadgeCount(info.orderNumInfoVO.wpNum)

        tv_order_sending_tips.visibility = if (info.orderNumInfoVO.swNum > 0) View.VISIBLE else View.GONE
        tv_order_sending_tips.text = formatBadgeCount(info.orderNumInfoVO.swNum)

        tv_order_receiving_tips.visibility = if (info.orderNumInfoVO.sdNum > 0) View.VISIBLE else View.GONE
        tv_order_receiving_tips.text = formatBadgeCount(info.orderNumInfoVO.sdNum)

        // The listener is replaced on every call and captures this info's serviceUrl, so the most
        // recent load decides the page that opens. After opening it, the service count is zeroed.
        // The posted flag is true only if unread notices remain, for example noticeNum 3 gives
        // true.
        view_connect_service.setOnThrottledClick {
            BrowserActivity.start(mContext, getString(R.string.text_connect_service), info.serviceUrl)
            AppState.userAliveInfo.serviceNum = 0
            EventBus.getDefault().post(TriggerMineRedDotEvent((AppState.userAliveInfo.serviceNum + AppState.userAliveInfo.noticeNum) > 0))
        }
        // Copies the profile fields from the response onto the current user and then persists that
        // user. The avatar preview below reads headPic from this same user object.
        UserManager.currentUser.serviceUrl = info.serviceUrl
        UserManager.currentUser.mobile = info.mobile
        UserManager.currentUser.isAuth = info.isAuth
        UserManager.currentUser.realName = info.realName
        UserManager.currentUser.idNumber = info.idNumber
        UserManager.saveUser(UserManager.currentUser)
        common_banner.showAds(info.bannerList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews() {
    }

    override fun initListeners() {
        super.initListeners()

        // Most entries below first pass UserManager.checkLogin() and do nothing when it returns
        // false. The recharge, order, warehouse and avatar taps open without that check.
        iv_setting.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(SettingsActivity::class.java)
            }
        }

        tv_recharge_action.setOnThrottledClick {
            ActivityNavigator.openRechargeCenter()
        }

        tv_mine_address.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(ReceiveAddressListActivity::class.java)
            }
        }

        tv_child_advice.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(FeedbackActivity::class.java)
            }
        }

        tv_mine_view_record.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(ViewRecordListActivity::class.java)
            }
        }

        tv_mine_collect.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(CollectListActivity::class.java)
            }
        }

        // Each order panel passes a fixed status key to openMineOrders. "All" opens the unfiltered
        // list.
        all_order_panel.setOnThrottledClick {
            ActivityNavigator.openMineOrders("All")
        }

        order_paying_panel.setOnThrottledClick {
            ActivityNavigator.openMineOrders("WaitPay")
        }

        order_sending_panel.setOnThrottledClick {
            ActivityNavigator.openMineOrders("SendWait")
        }

        order_receiving_panel.setOnThrottledClick {
            ActivityNavigator.openMineOrders("Sended")
        }

        order_done_panel.setOnThrottledClick {
            ActivityNavigator.openMineOrders("TransactionSuccess")
        }

        // The box and beans panels both open the warehouse at position 1, and the goods panel
        // opens it at position 0.
        box_amount_panel.setOnThrottledClick {
            val bundle = Bundle()
            bundle.putInt(IntentParamKey.POSITION.toString(), 1)
            ActivityUtils.startActivity(bundle, MyWarehouseActivity::class.java)
        }

        beans_amount_panel.setOnThrottledClick {
            val bundle = Bundle()
            bundle.putInt(IntentParamKey.POSITION.toString(), 1)
            ActivityUtils.startActivity(bundle, MyWarehouseActivity::class.java)
        }

        goods_amount_panel.setOnThrottledClick {
            val bundle = Bundle()
            bundle.putInt(IntentParamKey.POSITION.toString(), 0)
            ActivityUtils.startActivity(bundle, MyWarehouseActivity::class.java)
        }

        tv_mine_topic.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(MineTopicActivity::class.java)
            }
        }

        tv_mine_coupon.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(MyCouponActivity::class.java)
            }
        }

        // The tab is chosen before noticeNum is cleared. Reversing these steps would lose the
        // notice tab: with noticeNum 2 and praiseNum 1, clearing first would pick tab 1 instead of
        // 0. The event then carries false whatever serviceNum still holds.
        iv_message_entry.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                val bundle = Bundle()
                bundle.putInt(IntentParamKey.POSITION.toString(), computeRedDotTab())
                ActivityUtils.startActivity(bundle, MyMessageActivity::class.java)
                AppState.userAliveInfo.noticeNum = 0
                EventBus.getDefault().post(TriggerMineRedDotEvent(false))
            }
        }

        tv_mine_advice.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(FeedbackActivity::class.java)
            }
        }

        tv_invite_entry.setOnThrottledClick {
            if (UserManager.checkLogin()) {
                ActivityUtils.startActivity(InviteFriendActivity::class.java)
            }
        }


        iv_user_avatar.setOnThrottledClick {
            // Previews the avatar as the only image, at index 0, using the CDN form of the stored
            // headPic rather than the view's loaded bitmap.
            BaseNineGridViewClickAdapter.showImagePreview(context, 0, arrayListOf(UrlUtils.toCdnUrl(UserManager.currentUser.headPic)))
        }

        // Header mask fades in over the first 64px of scrolling.
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            iv_header_mask.alpha = (scrollY.toFloat() / 64f)
        })
    }

    override fun initData() {
        // The presenter is created here, and onResume depends on it through loadMyInfo.
        presenter = AccountPresenter()
    }

    /**
     * A fragment that is shown again through a transaction gets onHiddenChanged(false) rather than
     * a new onResume, so the badges are refreshed here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshRedDots()
        }
    }

    override fun onResume() {
        super.onResume()
        // The load finishes later through showMineInfo. Meanwhile the red dots are redrawn at once
        // from the counts already in AppState.
        presenter.loadMyInfo()
        refreshRedDots()
    }

    /**
     * Delivered on the main thread, so refreshRedDots can touch the views directly. The event's
     * flag is not read here, because the counts are taken again from AppState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTriggerMineRedDotEvent(event: TriggerMineRedDotEvent) {
        refreshRedDots()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
