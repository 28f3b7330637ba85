/*
 * Plays a WebP or GIF through Fresco for a set number of loops and reports progress to an
 * AnimationCallback. Each load builds a new controller. Its listener waits for the final image,
 * then picks a scale type from the aspect ratios and wraps the animation backend in
 * LoopCountBackend. It then starts playback and posts one shared stop runnable on a main-looper
 * Handler, delayed by loop duration times loop count. Detaching from the window clears everything
 * queued on that Handler.
 */
package com.galravan.mangtan.base.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import com.galravan.mangtan.base.utils.LoopCountBackend
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

import com.facebook.fresco.animation.drawable.AnimatedDrawable2

class WebpGifView(context: Context?, attrs: AttributeSet?) : SimpleDraweeView(context, attrs) {

    private var handler: Handler? = null
    private var stopRunnable: Runnable? = null
    /**
     * Set true as each load begins; in this class it is cleared only by the stop runnable or a
     * load failure.
     */
    var animing = false
    private var callBack: AnimationCallback? = null

    fun setCallBack(callBack: AnimationCallback) {
        this.callBack = callBack
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler?.removeCallbacksAndMessages(null)
    }

    interface AnimationCallback {
        fun onStart()
        fun onAnimationStop()
        fun onError()
        fun onLoadStart()
    }

    fun loadWebpImageLocal(resId: Int, time: Int = 1) {
        loadWebpImage("res://${Utils.getApp().packageName}/$resId", time)
    }

    fun loadWebpImage(uri: String, time: Int) {
        // Created once and reused by every later load, so repeated calls post the same instance; a
        // new load first drops the stop an earlier one still has pending.
        stopRunnable?.let { handler?.removeCallbacks(it) }
        if (null == stopRunnable) {
            stopRunnable = object : Runnable {
                override fun run() {
                    controller?.animatable?.stop()
                    animing = false
                    callBack?.onAnimationStop()
                }
            }
        }
        animing = true
        val newController = Fresco.newDraweeControllerBuilder().setControllerListener(object : BaseControllerListener<ImageInfo>() {
            override fun onSubmit(s: String?, o: Any?) {
            }

            override fun onFailure(s: String?, throwable: Throwable?) {
                super.onFailure(s, throwable)
                animing = false
                callBack?.onError()
            }

            // onLoadStart is reported from the release event, while onSubmit does nothing.
            override fun onRelease(s: String?) {
                callBack?.onLoadStart()
            }

            override fun onFinalImageSet(id: String?, info: ImageInfo?, animatable: Animatable?) {
                // Still images give no animatable, so no scaling, start callback or stop is
                // scheduled for them, and animing stays true.
                if (null == animatable) {
                    return
                }
                info?.let {
                    // Example: a 300x600 image (ratio 2.0) in a 500x500 view (1.0) gets FIT_START;
                    // a 400x300 image (0.75) in a 1080x1920 view (1.78) gets CENTER_INSIDE. A
                    // zero-width view makes viewRatio infinite or NaN, so the comparison fails and
                    // CENTER_INSIDE is used.
                    var imageRatio = it.height.toFloat() / it.width
                    val viewRatio = height.toFloat() / width
                    if (imageRatio > viewRatio) {
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START)
                    } else {
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    }
                }
                if (animatable is AnimatedDrawable2) {
                    // The drawable's own backend is wrapped with the requested count, and the stop
                    // delay below uses this drawable's loop duration.
                    animatable.setAnimationBackend(LoopCountBackend(animatable.getAnimationBackend(), time))
                    val duration = animatable.getLoopDurationMs()
                    animatable.start()
                    callBack?.onStart()
                    // A time of 0 still schedules a stop after one loop: a 1200 ms loop stops
                    // after 3600 ms with time 3 and after 1200 ms with time 0.
                    val repeat = if (time == 0) 1 else time
                    // Created once on the main looper and kept for later loads, so every pending
                    // stop sits on the Handler that onDetachedFromWindow clears.
                    handler = handler ?: Handler(Looper.getMainLooper())
                    // Stop the animation once the requested number of loops has played
                    stopRunnable?.let { handler?.postDelayed(it, duration * repeat) }
                }
            }
        }).setOldController(controller).setUri(Uri.parse(uri)).build()

        // setOldController passes the current controller to the builder, and setting the new one
        // starts the load.
        setController(newController)
    }
}
