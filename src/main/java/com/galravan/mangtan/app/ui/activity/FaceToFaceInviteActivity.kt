/*
 * Shows a face-to-face invite screen filled from the InviteHomeInfo passed in the intent: goods
 * thumbnails in a horizontal list, the share QR code and the invite code. While listeners are set
 * up it asks the presenter to claim the share award with the argument "Face", and when an
 * InviteShareReward arrives with rewarded equal to "True" it pops up an InviteShareAwardDialog.
 * The remaining InviteView callbacks delegate to the interface's default implementations.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.ThumbnailAdapter
import com.galravan.mangtan.app.dialog.InviteShareAwardDialog
import com.galravan.mangtan.app.presenter.InvitePresenter
import com.galravan.mangtan.app.view.InviteView
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.InviteHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.makeramen.roundedimageview.RoundedImageView

class FaceToFaceInviteActivity : BaseActivity<InvitePresenter>(), InviteView {
    /**
     * Null when the intent carries no BEAN extra; initData then leaves the thumbnails, QR code and
     * invite code unfilled.
     */
    private val inviteInfo by lazy { intent.getParcelableExtra<InviteHomeInfo>(IntentParamKey.BEAN.name) }
    private val goodsAdapter by lazy { ThumbnailAdapter(true) }

    override fun getLayoutId(): Int {
        return R.layout.activity_face_to_face_invite
    }

    override fun initData(bundle: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("面对面邀请")
        findViewById<RecyclerView>(R.id.lucky_bag_goods_recycler).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The offset is a third of the width left beside 328dp; on a 1080px screen at density 3,
        // 328dp is 984px, giving (1080 - 984) / 3 = 32px.
        findViewById<RecyclerView>(R.id.lucky_bag_goods_recycler).addItemDecoration(StartOffsetDecoration((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(328f)) / 3))
        findViewById<RecyclerView>(R.id.lucky_bag_goods_recycler).adapter = goodsAdapter
        inviteInfo?.let {
            // Thumbnails appear only with at least four pictures and then exactly the first four;
            // with three or fewer the list stays empty.
            if (it.goodsPics.size >= 4) goodsAdapter.setList(it.goodsPics.subList(0, 4))
            ImageLoaderManager.loadFitCenterWithDefaults(mContext, it.shareQrcode, findViewById<RoundedImageView>(R.id.iv_qr_code))
            findViewById<TextView>(R.id.tv_mine_invited_code).text = it.inviteCode
        }
    }

    override fun initListeners() {
        super.initListeners()
        // The claim request goes out every time initListeners runs, not only on a first visit.
        mPresenter.claimShareAward("Face")
    }

    override fun initPresenter() {
        mPresenter = InvitePresenter()
    }

    override fun showInviteHome(info: InviteHomeInfo) = super.showInviteHome(info)

    override fun showInviteReward(inviteShareReward: InviteShareReward) {
        // The check is an exact, case-sensitive string match, so values such as "true" or null
        // show no dialog.
        if (inviteShareReward.rewarded == "True") {
            val dialog: BasePopupView = InviteShareAwardDialog(mContext, inviteShareReward)
            XPopup.Builder(mContext).asCustom(dialog)
            dialog.show()
        }
    }

    override fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) = super.showLuckyBagAward(luckyBagAwardVO)

    override fun onInviteCodeSubmitted(success: Boolean) = super.onInviteCodeSubmitted(success)
}
