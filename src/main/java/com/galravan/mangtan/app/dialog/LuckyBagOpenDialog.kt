/*
 * Wobbles the lucky-bag image when confirm is tapped and then replaces this popup with
 * LuckyBagOpenResultDialog, which makes the draw. The click posts the animation to the image, and
 * the animation's end callback builds and shows the result popup before dismissing this one.
 * RotateWobbleAnimator supplies the rotation keyframes that YoYo plays.
 */
package com.galravan.mangtan.app.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.YoYo
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class LuckyBagOpenDialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_lucky_bag_open
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_confirm).setOnThrottledClick {
            // Posting queues the animation on the image's message queue instead of starting it
            // inside the click handler.
            findViewById<ImageView>(R.id.iv_lucky_bag_ready).post {
                // The result dialog is created only when the 400 ms wobble ends, and this dialog
                // runs dismiss() just after it is shown.
                YoYo.with(RotateWobbleAnimator())
                    .duration(400)
                    .onEnd(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator?) {
                            val resultDialog = LuckyBagOpenResultDialog(context)
                            XPopup.Builder(context).asCustom(resultDialog)
                            resultDialog.show()
                            dismiss()
                        }
                    })
                    .playOn(findViewById(R.id.iv_lucky_bag_ready))
            }
        }
    }

    /**
     * Swings the target between -10 and 10 degrees, starting and ending at 0; the eight keyframes
     * give seven segments, so at 400 ms each lasts about 57 ms.
     */
    private class RotateWobbleAnimator : BaseViewAnimator() {
        public override fun prepare(target: View) {
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(target, "rotation", 0f, -10f, 10f, -10f, 10f, -10f, 10f, 0f)
            )
        }
    }

}
