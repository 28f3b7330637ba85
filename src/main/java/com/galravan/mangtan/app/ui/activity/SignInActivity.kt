/*
 * Runs a daily sign-in screen. On start it asks the presenter for sign-in info, and the SignView
 * callback showSignInfo draws the returned SignInfo as check marks, a fortune picture, a lucky-bag
 * countdown, a featured award and an award list. Tapping the bucket signs in through the
 * presenter; showSignResult then reloads the info and opens the awards dialog. The info also
 * reloads when the countdown ends and when a RefreshSignInfoEvent arrives. The pulse animation
 * starts after layout and is stopped in onDestroy.
 */
package com.galravan.mangtan.app.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import cn.iwgang.countdownview.CountdownView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.dialog.LuckyBagOpenDialog
import com.galravan.mangtan.app.dialog.SignInAwardsDialog
import com.galravan.mangtan.app.adapter.SignInAwardAdapter
import com.galravan.mangtan.app.presenter.SignPresenter
import com.galravan.mangtan.app.view.SignView
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.RefreshSignInfoEvent
import com.galravan.mangtan.base.mvp.module.bean.SignInfo
import com.galravan.mangtan.base.mvp.module.bean.SignResult
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.SizeUtils
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.YoYo
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import kotlinx.android.synthetic.main.user_activity_sign_in.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

class SignInActivity : BaseActivity<SignPresenter>(), SignView {

    /**
     * Built on first use, when initData attaches it to the recycler; later reloads only replace
     * its list.
     */
    private val goodsAdapter by lazy { SignInAwardAdapter() }

    // The endless pulse on the sign-in button, stopped when the screen is destroyed
    private var pulse: YoYo.YoYoString? = null

    override fun getLayoutId(): Int = R.layout.user_activity_sign_in

    override fun initData(savedInstanceState: Bundle?) {
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)
        // Posting waits until the button is attached and measured. With repeat(-1) and REVERSE,
        // the button grows over 500 ms and shrinks back over 500 ms, with no end.
        iv_sign_in_action.post {
            pulse = YoYo.with(PulseAnimator()).duration(500L).repeat(-1).repeatMode(ValueAnimator.REVERSE).playOn(iv_sign_in_action)
        }
        // Check marks start hidden and the lucky-bag button starts disabled; showSignInfo is the
        // only place that turns them on.
        sign_in_check_one.makeGone()
        sign_in_check_four.makeGone()
        sign_in_check_seven.makeGone()
        iv_start_lucky_bag.isEnabled = false

        lucky_bag_goods_recycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        lucky_bag_goods_recycler.addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(5f)))
        lucky_bag_goods_recycler.adapter = goodsAdapter

        mPresenter.loadSignInfo()
    }

    override fun initListeners() {
        super.initListeners()
        iv_back.setOnThrottledClick {
            finish()
        }

        view_sign_in_bucket_parent.setOnThrottledClick {
            mPresenter.signIn()
        }

        // When the countdown reaches zero the screen reloads, so the lucky-bag state matches the
        // server again.
        lucky_bag_countdown.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
                mPresenter.loadSignInfo()
            }
        })

        iv_start_lucky_bag.setOnThrottledClick { showLuckyBagDialog() }

        iv_sign_in_record_entry.setOnThrottledClick {
            com.blankj.utilcode.util.ActivityUtils.startActivity(LotteryRecordListActivity::class.java)
        }
    }

    private fun showLuckyBagDialog() {
        val builder = XPopup.Builder(mContext)
        val dialog: BasePopupView = LuckyBagOpenDialog(mContext)
        builder.asCustom(dialog)
        dialog.show()
    }

    private fun showSignResultDialog(result: SignResult) {
        val builder = XPopup.Builder(mContext)
        // Back cannot dismiss the result dialog; the user has to close it from inside.
        builder.dismissOnBackPressed(false)
        val dialog: BasePopupView = SignInAwardsDialog(mContext, result)
        builder.asCustom(dialog)
        dialog.show()
    }

    override fun initPresenter() {
        mPresenter = SignPresenter()
    }

    override fun showSignResult(signResult: SignResult) {
        // The reload is requested before the dialog opens, so the page behind it can show the new
        // sign-in count.
        mPresenter.loadSignInfo()
        showSignResultDialog(signResult)
    }

    override fun showSignInfo(signInfo: SignInfo) {
        tv_sign_in_num.text = getString(R.string.user_sign_in_num, signInfo.signInNum)
        iv_lucky_bag_num.imageResource = AppState.getLuckyBagNumIconId(signInfo.blessBagNum)
        ImageLoaderManager.loadScaled(mContext, signInfo.fortunePic, iv_sign_in_bucket, ImageLoaderManager.ScaleType.FITCENTER, R.drawable.icon_sign_in_bucket_default)
        // An empty fortunePic shows the pulsing action and makes the bucket clickable. Any picture
        // hides the action and disables the click, so signIn cannot be triggered again from here.
        iv_sign_in_action.visibility = if (signInfo.fortunePic.isEmpty()) View.VISIBLE else View.GONE
        view_sign_in_bucket_parent.isEnabled = signInfo.fortunePic.isEmpty()
        // Each mark shows once its day is reached. For example, signInNum 5 shows the first and
        // fourth marks and hides the seventh.
        sign_in_check_one.visibility = if (signInfo.signInNum >= 1) View.VISIBLE else View.GONE
        sign_in_check_four.visibility = if (signInfo.signInNum >= 4) View.VISIBLE else View.GONE
        sign_in_check_seven.visibility = if (signInfo.signInNum >= 7) View.VISIBLE else View.GONE

        // The match is an exact, case-sensitive string check. countDown is in seconds and is
        // scaled to milliseconds, so 90 starts a 90000 ms countdown.
        if (signInfo.blessStatus == "True") {
            iv_lucky_bag_title.makeGone()
            lucky_bag_countdown.makeVisible()
            lucky_bag_countdown.start(signInfo.countDown * 1000L)
        } else {
            iv_lucky_bag_title.makeVisible()
            lucky_bag_countdown.makeGone()
        }

        // The featured award always comes from awardVO, separate from the scrolling awardList.
        ImageLoaderManager.loadFitCenterWithDefaults(mContext, signInfo.awardVO.goodsPic, iv_goods_cover)
        ImageLoaderManager.loadCenterCropWithDefaults(mContext, signInfo.awardVO.levelIcon, iv_goods_level)
        tv_goods_price.text = signInfo.awardVO.price
        tv_goods_name.text = signInfo.awardVO.goodsName

        goodsAdapter.setList(signInfo.awardList)

        // A clickStatus other than these three changes nothing, so the button keeps its previous
        // state and image.
        when (signInfo.clickStatus) {
            "HaveTimes" -> {
                iv_start_lucky_bag.isEnabled = true
                iv_start_lucky_bag.imageResource = R.drawable.ic_lucky_bag_active
            }
            "NotStart" -> {
                iv_start_lucky_bag.isEnabled = false
                iv_start_lucky_bag.imageResource = R.drawable.ic_lucky_bag_off_cooling
            }
            "NotTimes" -> {
                iv_start_lucky_bag.isEnabled = false
                iv_start_lucky_bag.imageResource = R.drawable.ic_lucky_bag_off_cooling_light
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // pulse is still null if the posted start never ran, and the safe call skips it.
        pulse?.stop()
    }

    /**
     * Delivered on the main thread because it leads to view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSignInfoEvent(event: RefreshSignInfoEvent) {
        mPresenter.loadSignInfo()
    }

    /** Scales the target up slightly on both axes; repeated in reverse to make it pulse. */
    private class PulseAnimator : BaseViewAnimator() {
        override fun prepare(target: View) {
            // Both axes animate together from 1 to 1.15, so the view grows evenly about its pivot.
            animatorAgent.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.15f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.15f)
            )
        }
    }
}
