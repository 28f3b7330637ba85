/*
 * Shows the result of one invite lucky-bag draw: onCreate asks InvitePresenter for a draw through
 * loadLuckyDraw, and the presenter answers through the InviteView callback showLuckyBagAward. That
 * callback posts a RefreshInviteHomeEvent on the default EventBus, then fills the name, value and
 * cover and sets the again button. The close button only dismisses, while the again button swaps
 * this popup for a fresh InviteLuckyBagOpenDialog.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.InvitePresenter
import com.galravan.mangtan.app.view.InviteView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.RefreshInviteHomeEvent
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource

/**
 * Starts a draw every time onCreate runs and fills its views from the award the presenter returns.
 */
class InviteLuckyBagOpenResultDialog(context: Context) : BasePresenterCenterDialog<InvitePresenter>(context),
    InviteView {

    /**
     * presenter must be assigned before onCreate calls loadLuckyDraw on it.
     */
    override fun createPresenter() {
        presenter = InvitePresenter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invite_lucky_bag_open_result
    }

    /**
     * Allows the popup to span the full screen width in pixels as ScreenUtils reports it.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
        // The new open dialog is shown before dismiss() runs on this one.
        findViewById<View>(R.id.iv_lottery_again).setOnThrottledClick {
            val openDialog = InviteLuckyBagOpenDialog(context)
            XPopup.Builder(context).asCustom(openDialog)
            openDialog.show()
            dismiss()
        }
        presenter.loadLuckyDraw()
    }

    override fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) {
        EventBus.getDefault().post(RefreshInviteHomeEvent())
        // Drawing again is allowed only when hasMore is exactly the string "True"; "true", "False"
        // or null all disable the button.
        findViewById<ImageView>(R.id.iv_lottery_again).isEnabled =
            luckyBagAwardVO.hasMore == "True"
        // The icon uses the same test as isEnabled, so the picture and the enabled state always
        // match.
        findViewById<ImageView>(R.id.iv_lottery_again).imageResource = (
            if (luckyBagAwardVO.hasMore == "True")
                R.drawable.ic_invite_lottery_again
            else
                R.drawable.ic_invite_lottery_again_disabled
        )
        findViewById<TextView>(R.id.tv_goods_name).text = luckyBagAwardVO.awardName
        findViewById<TextView>(R.id.tv_goods_price).text = luckyBagAwardVO.awardValue
        ImageLoaderManager.loadCenterCropWithDefaults(
            context,
            luckyBagAwardVO.awardPic,
            findViewById(R.id.iv_goods_cover)
        )
    }

}
