/*
 * Plays a raw video while the box waits to be opened, and hides a mask image once the video's
 * first frame is drawn. For a box that is not free, it saves a first-buy flag in SPUtils if the
 * key is absent. Tapping the box slides the back button up and the box down. When the box's slide
 * ends, it opens BlindBoxOpenedResultActivity with the same id, free flag and source. The box id
 * is also passed to BlindBoxPresenter.loadBoxBaseInfo.
 */
package com.galravan.mangtan.app.ui.activity

import android.animation.Animator
import android.os.Bundle
import android.media.MediaPlayer
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxPresenter
import com.galravan.mangtan.app.view.OpenBlindBoxView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OpenBlindBoxInfo
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.SPUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.activity_blind_box_opened_ready_zero.*

@Suppress("DEPRECATION")
class BlindBoxOpenedReadyActivity : BaseActivity<BlindBoxPresenter>(), OpenBlindBoxView {

    // Falls back to an empty string when the ID extra is absent, and that empty id is still passed
    // to the presenter and to the result screen.
    private val boxId: String by lazy {
        intent.getStringExtra(IntentParamKey.ID.name) ?: ""
    }

    private val freeBox: Boolean by lazy {
        intent.getBooleanExtra(IntentParamKey.BOOLEANKEY.name, false)
    }

    private val source: String by lazy {
        // Screens that send no SOURCE extra get "TYPE_BOX_HOME" here and forward it.
        intent.getStringExtra(IntentParamKey.SOURCE.name) ?: "TYPE_BOX_HOME"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blind_box_opened_ready_zero
    }

    override fun initData(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(this, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        video_box_ready.setVideoURI(UriUtils.res2Uri("raw/open_box_ready_video"))

        // setVideoURI prepares the player asynchronously, so the prepared listener set on the next
        // line is registered before preparation ends and still fires.
        video_box_ready.start()
        video_box_ready.setOnPreparedListener {
            it.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The mask stays over the video view until the first video frame renders.
                    iv_mask_video.makeGone()
                }
                // Returning true reports every info event as handled, not just the rendering-start
                // one.
                true
            }
        }

        // KEY_FIRST_BUY_BOX is written only when freeBox is false and the stored value is not already
        // true, so an existing true is never rewritten.
        if (!freeBox) {
            if (!SPUtils.getInstance().contains("KEY_FIRST_BUY_BOX")) {
                // The third argument makes SPUtils commit synchronously instead of applying in the
                // background.
                SPUtils.getInstance().put("KEY_FIRST_BUY_BOX", true, true)
            }
        }
    }

    override fun initListeners() {
        iv_open_box.setOnThrottledClick {
            //去掉背后的布局的动画
            YoYo.with(Techniques.SlideOutUp)
                .duration(300L)
                .repeat(0)
                .playOn(iv_back)

            // Both slides last 300 ms, but only this one's end callback moves on to the result
            // screen.
            YoYo.with(Techniques.SlideOutDown)
                .onEnd(object : YoYo.AnimatorCallback {
                    // The result screen opens only after the slide-out ends. The same id, freeBox and
                    // source are passed on, and this screen finishes so Back skips it.
                    override fun call(animator: Animator) {
                        val bundle = Bundle()
                        bundle.putString(IntentParamKey.ID.name, boxId)
                        bundle.putBoolean(IntentParamKey.BOOLEANKEY.name, freeBox)
                        bundle.putString(IntentParamKey.SOURCE.name, source)
                        ActivityUtils.startActivity(bundle, BlindBoxOpenedResultActivity::class.java)
                        finish()
                    }
                })
                .duration(300L)
                .repeat(0)
                .playOn(iv_open_box)

        }
        // Closing from here never opens the result screen.
        iv_back.setOnThrottledClick {
            finish()
        }

        // Runs on every call to initListeners, with an empty id if none was passed.
        presenter.loadBoxBaseInfo(boxId)
    }

    override fun initPresenter() {
        presenter = BlindBoxPresenter()
    }

    // The body is empty, so a result delivered to this screen changes nothing here.
    override fun showOpenBlindBoxResult(info: OpenBlindBoxInfo) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // suspend releases the video view's player after the base class's teardown.
        video_box_ready.suspend()

    }
}
