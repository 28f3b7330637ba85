/*
 * Runs the sign-in lucky-bag draw through SignPresenter and animates each award. onCreate requests
 * one draw and each tap on the again button requests another, and every result arrives in
 * showLuckyBagAward through the SignView interface. Each award posts a RefreshSignInfoEvent,
 * updates the again button, name, worth and cover, bounces the award panel in, and zooms the light
 * in before starting its endless spin. The spin handle is shared between successive awards and
 * onDismiss, which stops it along with any animation left on the light.
 */
package com.galravan.mangtan.app.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.SignPresenter
import com.galravan.mangtan.app.view.SignView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.RefreshSignInfoEvent
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.blankj.utilcode.util.ScreenUtils
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource

class LuckyBagOpenResultDialog(context: Context) : BasePresenterCenterDialog<SignPresenter>(context), SignView {

    /** The light's endless spin, stopped before another award starts one and when the dialog goes. */
    private var spin: YoYo.YoYoString? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_lucky_bag_open_result
    }

    override fun createPresenter() {
        presenter = SignPresenter()
    }

    /**
     * Both size limits return the full screen size in pixels, so the popup may cover the whole
     * display.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
        // Each tap asks for another draw while this popup stays open; showLuckyBagAward sets
        // whether the button is enabled.
        findViewById<View>(R.id.iv_lottery_again).setOnThrottledClick {
            presenter.drawBlessing()
        }
        presenter.drawBlessing()
    }

    override fun onDismiss() {
        super.onDismiss()
        // clearAnimation only removes view animations; the YoYo spin runs as an animator, so it is
        // stopped separately through spin.
        findViewById<ImageView>(R.id.iv_lucky_bag_light).clearAnimation()
        spin?.stop()
    }

    override fun showLuckyBagAward(luckyBagAwardVO: LuckyBagAwardVO) {
        EventBus.getDefault().post(RefreshSignInfoEvent())
        // Only the exact string "True" in nextTime enables another draw; "true", "False" or null
        // leave the button disabled and show the disabled icon.
        findViewById<ImageView>(R.id.iv_lottery_again).isEnabled =
            luckyBagAwardVO.nextTime == "True"
        findViewById<ImageView>(R.id.iv_lottery_again).imageResource = (
            if (luckyBagAwardVO.nextTime == "True")
                R.drawable.ic_lucky_bag_again
            else
                R.drawable.ic_lucky_bag_again_disabled
        )
        findViewById<TextView>(R.id.tv_goods_name).text = luckyBagAwardVO.awardName
        findViewById<TextView>(R.id.tv_goods_price).text = luckyBagAwardVO.awardWorth

        ImageLoaderManager.loadCenterCropWithDefaults(
            context,
            luckyBagAwardVO.awardPic,
            findViewById(R.id.iv_goods_cover)
        )

        // The panel scales through 0.4, 1.05, 1, 1.05 and 1 over 350 ms, which is four segments of
        // about 88 ms each.
        findViewById<FrameLayout>(R.id.lucky_award_parent).post {
            YoYo.with(ScaleBounceAnimator())
                .duration(350)
                .playOn(findViewById(R.id.lucky_award_parent))
        }

        // The light zooms in for 150 ms, and only the end of that zoom starts the spin, so each
        // new award restarts the zoom and then replaces the spin.
        findViewById<ImageView>(R.id.iv_lucky_bag_light).post {
            YoYo.with(Techniques.ZoomIn)
                .duration(150)
                .onEnd(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator?) {
                        // endless spin once the light has zoomed in
                        spin?.stop()
                        spin = YoYo.with(SpinAnimator())
                            .duration(4000)
                            .repeat(-1)
                            .interpolate(LinearInterpolator())
                            .playOn(findViewById(R.id.iv_lucky_bag_light))
                    }
                })
                .playOn(findViewById(R.id.iv_lucky_bag_light))
        }
    }

    private class ScaleBounceAnimator : BaseViewAnimator() {
        override fun prepare(view: View?) {
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.4f, 1.05f, 1f, 1.05f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.4f, 1.05f, 1f, 1.05f, 1f)
            )
        }
    }

    /**
     * Goes from 0 to 360 degrees, and 360 looks the same as 0, so each repeat joins the last one
     * without a visible jump.
     */
    private class SpinAnimator : BaseViewAnimator() {
        override fun prepare(view: View?) {
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
            )
        }
    }

}
