/*
 * Plays an introduction video in a centered popup. The loading spinner shows until the video is
 * prepared, and then the prepared listener starts playback and hides the spinner. Either the end
 * of the video or the close icon dismisses the popup. On dismiss the video view is suspended,
 * whether or not playback had finished.
 */
package com.galravan.mangtan.app.dialog

import android.annotation.SuppressLint
import android.net.Uri
import android.widget.ImageView
import android.widget.ProgressBar
import com.galravan.mangtan.R
import com.galravan.mangtan.app.widget.FullScreenVideoView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.CenterPopupView

/**
 * 播放介绍视频的弹窗
 */
@SuppressLint("ViewConstructor")
class PlayIntroduceVideoDialog protected constructor() : CenterPopupView(null) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_playing_introduce_video
    }

    /**
     * For example, on a 1080 px wide screen where 47dp is 141 px, the popup is 1080 − 282 = 798 px
     * wide.
     */
    override fun getPopupWidth(): Int {
        // Subtracts dp2px(47F) twice from the screen width.
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(47F) * 2
    }

    override fun getPopupHeight(): Int {
        // Three quarters of the screen height, truncated. For example, 2000 gives 1500.
        return (ScreenUtils.getScreenHeight() * 0.75F).toInt()
    }

    private var videoUrl: String? = null //视频地址


    override fun onCreate() {
        super.onCreate()
        findViewById<ProgressBar>(R.id.video_loading).makeVisible()
        //设置视频的地址
        findViewById<FullScreenVideoView>(R.id.introduce_video_view).setVideoURI(Uri.parse(videoUrl))
        // Completion closes the popup, which leads to onDismiss and suspends the view.
        findViewById<FullScreenVideoView>(R.id.introduce_video_view).setOnCompletionListener {
            dismiss()
        }
        // Playback waits for this callback, which is why the spinner stays up until then.
        findViewById<FullScreenVideoView>(R.id.introduce_video_view).setOnPreparedListener {
            findViewById<FullScreenVideoView>(R.id.introduce_video_view).start()
            findViewById<ProgressBar>(R.id.video_loading).makeGone()
        }
        findViewById<ImageView>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        findViewById<FullScreenVideoView>(R.id.introduce_video_view).suspend()
    }
}
