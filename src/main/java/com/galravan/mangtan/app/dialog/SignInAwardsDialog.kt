/*
 * Shows a full-width popup with a sign-in result: an optional award text, a fortune image and a
 * confirm button that closes it. Each of the three animations is posted to its view, so it starts
 * after that view is laid out. The animations are a delayed fade of the result mask, a scale
 * bounce of the fortune image and a quick fade of the confirm button.
 */
package com.galravan.mangtan.app.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.SignResult
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.lxj.xpopup.core.CenterPopupView

class SignInAwardsDialog(context: Context, private val signResult: SignResult) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.tv_confirm).setOnThrottledClick {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_award_beans).let {
            it.text = signResult.param
            // The award text is hidden when param is empty, so an empty view takes no space.
            it.visibility = if (signResult.param.isNotEmpty()) View.VISIBLE else View.GONE
        }

        ImageLoaderManager.loadScaled(context, signResult.fortunePic, findViewById<ImageView>(R.id.iv_lucky_level), ImageLoaderManager.ScaleType.FITCENTER, 0)

        findViewById<ImageView>(R.id.iv_sign_result_mask).post {
            YoYo.with(Techniques.FadeIn)
                    .delay(180)
                    .duration(500)
                    .playOn(findViewById<ImageView>(R.id.iv_sign_result_mask))
        }

        findViewById<ImageView>(R.id.iv_lucky_level).post {
            // Bounces the fortune image in over 380 ms, using the private animator defined below.
            YoYo.with(ScaleBounceAnimator())
                    .duration(380)
                    .playOn(findViewById<ImageView>(R.id.iv_lucky_level))
        }

        findViewById<ImageView>(R.id.tv_confirm).post {
            YoYo.with(Techniques.FadeIn)
                    .duration(50)
                    .playOn(findViewById<ImageView>(R.id.tv_confirm))
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sign_in_awards
    }

    /**
     * Lets the popup span the full screen width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    /**
     * Scales both axes together from 0.4 up past full size to 1.05, then back to 1.0, which gives
     * a slight overshoot.
     */
    private class ScaleBounceAnimator : BaseViewAnimator() {
        override fun prepare(target: View) {
            animatorAgent.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0.4f, 1.05f, 1.0f),
                    ObjectAnimator.ofFloat(target, "scaleY", 0.4f, 1.05f, 1.0f)
            )
        }
    }
}
