/*
 * Shows the invite screen and keeps it current: every resume asks the presenter for invite home
 * data, and showInviteHome fills the views and stores the result in inviteHomeInfo, which the
 * click handlers later read for the code, draw count and face-to-face screen. The same callback
 * also renders a hidden share layout into a bitmap kept in shareObject. The WeChat buttons send
 * that object after setting its share way. EventBus closes the loop: a share success claims the
 * award for the last chosen way, and a refresh event reloads the data, while showInviteReward
 * opens a dialog only when the reward flag reads "True".
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.ImageAdapter
import com.galravan.mangtan.app.adapter.ThumbnailAdapter
import com.galravan.mangtan.app.dialog.InviteLuckyBagOpenDialog
import com.galravan.mangtan.app.dialog.InviteShareAwardDialog
import com.galravan.mangtan.app.presenter.InvitePresenter
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.app.view.InviteView
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.InviteHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.RefreshInviteHomeEvent
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.mvp.module.bean.WxShareSuccessEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.ActionBarHost
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_invite_friends.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteFriendActivity : BaseActivity<InvitePresenter>(), InviteView {

    /**
     * One object is reused for every share: prepareShareImage sets its type and image, each share
     * button sets shareWay, and onWxShareSuccessEvent reads shareWay back, so the last button
     * pressed decides which award is claimed.
     */
    private var shareObject: ShareObject = ShareObject()
    /**
     * Starts as an empty default, so taps before the first load read default values;
     * showInviteHome replaces it whole.
     */
    private var inviteHomeInfo: InviteHomeInfo = InviteHomeInfo()

    /**
     * Holds the goods pictures after the first one, since the first is shown as the cover.
     */
    private val goodsAdapter by lazy { ThumbnailAdapter() }

    private val invitedFriendsAdapter by lazy { ImageAdapter() }

    override fun getLayoutId() = R.layout.activity_invite_friends

    override fun initData(bundle: Bundle?) {
        setTitle("邀请好友")

        addActionButton(
            ActionBarHost.ActionItem(
                R.drawable.ic_invite_mission_note
            ) {
                ActivityUtils.startActivity(InputInvitedCodeActivity::class.java)
            }
        )

        // Both lists scroll horizontally.
        lucky_bag_goods_recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        lucky_bag_goods_recycler.addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(5.0f)))
        lucky_bag_goods_recycler.adapter = goodsAdapter

        invited_friends_recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The start offset is a quarter of what remains of the screen width after 320dp; if those
        // are 1080 and 960 px, the offset is 30.
        invited_friends_recycler.addItemDecoration(StartOffsetDecoration((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(320.0f)) / 4))
        invited_friends_recycler.adapter = invitedFriendsAdapter
    }

    override fun initListeners() {
        super.initListeners()
        tv_copy.setOnThrottledClick {
            ClipboardUtils.copyText(inviteHomeInfo.inviteCode)
            showToast("复制邀请码成功")
        }

        iv_invite_button_lottery_action.setOnThrottledClick {
            // The count comes from the last load, so zero or a negative value only shows a toast
            // and no dialog.
            if (inviteHomeInfo.luckyTimes < 1) {
                showToast("没有抽奖次数啦，快去邀请好友吧！")
            } else {
                val builder = XPopup.Builder(mContext)
                val popupView: BasePopupView = InviteLuckyBagOpenDialog(mContext)
                builder.asCustom(popupView)
                popupView.show()
            }

        }

        tv_share_wechat.setOnThrottledClick {
            shareObject.shareWay = "WXSceneSession"
            WeChatHelper.share(ActivityUtils.getTopActivity(), shareObject)
        }

        tv_share_wechat_circle.setOnThrottledClick {
            shareObject.shareWay = "WXSceneTimeline"
            WeChatHelper.share(ActivityUtils.getTopActivity(), shareObject)
        }

        iv_invite_lottery_record_entry.setOnThrottledClick {
            ActivityUtils.startActivity(InviteLotteryRecordListActivity::class.java)
        }

        tv_share_face.setOnThrottledClick {
            val bundle = Bundle()
            // The face-to-face screen gets the info as it stood at the moment of the tap.
            bundle.putParcelable(IntentParamKey.BEAN.name, inviteHomeInfo)
            ActivityUtils.startActivity(bundle, FaceToFaceInviteActivity::class.java)
        }

    }

    override fun initPresenter() {
        mPresenter = InvitePresenter()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes counts after returning from the code entry, record or
        // share screens.
        mPresenter.loadInviteHome()
    }

    override fun showInviteHome(info: InviteHomeInfo) {
        inviteHomeInfo = info
        // The first picture is the cover; the rest go to goodsAdapter below.
        ImageLoaderManager.loadWithDefaults(mContext, info.goodsPics[0], iv_goods_cover)
        tv_box_name.text = info.boxName
        tv_goods_name.text = info.goodsName
        tv_lottery_times.text = "抽奖次数：${info.luckyTimes}"
        tv_invited_count.text = "（${info.inviteCnt}位）"
        tv_mine_invited_code.text = info.inviteCode
        // Flags are compared with the exact string "True"; any other value hides the tips.
        iv_share_tips.visibility = if (info.showShareTips == "True") View.VISIBLE else View.GONE


        // subList skips the cover; with exactly one picture the strip gets an empty list.
        goodsAdapter.setList(info.goodsPics.subList(1, info.goodsPics.size))

        iv_empty_invited_friend.visibility = if (info.inviteUsers.isEmpty()) View.VISIBLE else View.GONE
        // With no users the empty image shows and the list is empty; with 1 to 4 users the list is
        // padded with empty strings, so 3 users get 2 blanks; 5 or more are shown as they are.
        if (info.inviteUsers.size < 1 || info.inviteUsers.size > 4) {
            invitedFriendsAdapter.setList(info.inviteUsers)
        } else {
            // 不足5人时用空位补齐到5个
            (info.inviteUsers as MutableList<String>).addAll(Array(5 - info.inviteUsers.size) { "" })
            invitedFriendsAdapter.setList(info.inviteUsers)
        }

        // Rebuilt on every load, so the share image follows the latest code and pictures.
        prepareShareImage(info)

        // rightView holds the action button added in initData, which opens the code entry screen.
        mActionBarHost.rightView.visibility = if (info.showSubmit == "True") View.VISIBLE else View.GONE

    }

    /**
     * 准备分享图片
     */
    private fun prepareShareImage(info: InviteHomeInfo) {

        // The layout is inflated only to be drawn into a bitmap; mActionBarHost supplies layout
        // params but the view is never attached.
        val shareView = layoutInflater.inflate(R.layout.layout_invite_friends_share, mActionBarHost, false)
        run {

            val iv_top_bg = shareView.findViewById<ImageView>(R.id.iv_top_bg)
            val iv_profile_photo = shareView.findViewById<RoundedImageView>(R.id.iv_profile_photo)
            val qrCode = shareView.findViewById<ImageView>(R.id.ivQR_code)
            shareView.findViewById<TextView>(R.id.tv_mine_invited_code).text = info.inviteCode
            shareView.findViewById<TextView>(R.id.tv_user_name).text = UserManager.getCurrentUser().nickname
            // 在子线程加载图片，完成后回到主线程生成分享图
            thread {
                ImageLoaderManager.loadIntoAll(mContext, info.shareQrcode, qrCode)
                ImageLoaderManager.loadIntoAll(mContext, info.shareBgPic, iv_top_bg)
                ImageLoaderManager.loadIntoAll(mContext, UserManager.getCurrentUser().headPic, iv_profile_photo)

                // Until this block runs, shareObject keeps whatever image an earlier load
                // produced.
                RxUtils.runOnMainThread {
                    shareObject.shareType = "WXImage"
                    shareObject.shareImage = ImageUtils.view2Bitmap(shareView)
                }
            }

        }
    }

    override fun showInviteReward(inviteShareReward: InviteShareReward) {
        // Only the string "True" opens the award dialog; anything else shows nothing.
        if (inviteShareReward.rewarded == "True") {
            val builder = XPopup.Builder(mContext)
            val popupView: BasePopupView = InviteShareAwardDialog(mContext, inviteShareReward)
            builder.asCustom(popupView)
            popupView.show()
        }
    }

    /**
     * Both overrides call the InviteView defaults and add nothing.
     */
    override fun onInviteCodeSubmitted(success: Boolean) {
        super<InviteView>.onInviteCodeSubmitted(success)
    }

    override fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) {
        super<InviteView>.showLuckyBagAward(luckyBagAwardVO)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxShareSuccessEvent(event: WxShareSuccessEvent) {
        iv_share_tips.makeGone()
        // Only "WXSceneSession" maps to "Friends"; every other share way, including the timeline,
        // claims "Moment".
        mPresenter.claimShareAward(if (shareObject.shareWay == "WXSceneSession") "Friends" else "Moment")
    }

    /**
     * A draw in the result dialog, which covers this screen without pausing it, posts this so the
     * remaining draws shown here follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshInviteHomeEvent(event: RefreshInviteHomeEvent) {
        // The reload reaches showInviteHome, so the draw count and padded friend list are rebuilt.
        mPresenter.loadInviteHome()
    }
}
