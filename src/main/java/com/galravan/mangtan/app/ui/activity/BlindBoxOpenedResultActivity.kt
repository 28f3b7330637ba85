/*
 * Shows the outcome of opening a blind box: on start it asks BlindBoxPresenter to open the box
 * named by the intent id (or demo-open it, for a free box), hides the result views and plays a
 * two-part transition video. The presenter's answer arrives in showOpenBlindBoxResult, which fills
 * the goods card and stores the info that the button handlers read later. When the first clip
 * ends, the card is revealed with a scale-and-lift animation and then a Y-axis spin, after which
 * the panels and the congratulation image animate in. "Play again" either repeats the whole cycle
 * in place while boxes remain, or leaves for another screen.
 */
package com.galravan.mangtan.app.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxPresenter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.view.OpenBlindBoxView
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeInvisible
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OpenBlindBoxInfo
import com.galravan.mangtan.base.mvp.module.bean.RefreshHomeBannersEvent
import com.galravan.mangtan.base.mvp.module.bean.TriggerBuyBoxEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.blankj.utilcode.util.UriUtils
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.activity_blind_box_opened_result.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource

/**
 * 开盲盒结果界面
 */
class BlindBoxOpenedResultActivity : BaseActivity<BlindBoxPresenter>(),
    OpenBlindBoxView {

    /**
     * Holds the latest result from showOpenBlindBoxResult; until that callback runs, the click
     * handlers read this default instance.
     */
    private var blindBoxInfo: OpenBlindBoxInfo = OpenBlindBoxInfo()

    /**
     * The JvmName renames the generated getter so it does not share a JVM signature with
     * getIntentId() below; a missing extra becomes an empty id.
     */
    @get:JvmName("intentIdValue")
    private val intentId: String by lazy {
        intent.getStringExtra(IntentParamKey.ID.name)?:""
    }

    private val freeBoxFlag: Boolean by lazy {
        intent.getBooleanExtra(IntentParamKey.BOOLEANKEY.name,false)
    }

    @get:JvmName("boxSourceValue")
    private val boxSource: String by lazy {
        // With no source extra, the box is treated as opened from home, which makes a free-box
        // "play again" post TriggerBuyBoxEvent.
        intent.getStringExtra(IntentParamKey.SOURCE.name)?:"TYPE_BOX_HOME"
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_blind_box_opened_result
    }

    override fun initPresenter() {
        presenter = BlindBoxPresenter()
    }

    override fun initListeners() {
        tv_play_again.setOnThrottledClick {
            // A free box never repeats in place: it either triggers a purchase from home or opens
            // the details page in lucky-draw mode, reports "PlayReally" and closes.
            if(isFreeBox()){
                if(getBoxSource() == "TYPE_BOX_HOME"){
                    EventBus.getDefault().post(TriggerBuyBoxEvent())
                }else{
                    ActivityNavigator.openBlindBoxDetails(getIntentId(),isLuckyDraw = true)
                }
                // The timestamp is kept in AppState.payEventReqId and also used as the key of the
                // reported event.
                AppState.payEventReqId = System.currentTimeMillis().toString()
                StatisticsReporter.reportPayEvent(AppState.payEventReqId,"PlayReally")
                finish()
            }else{
                // The count comes from the latest result; while boxes remain, hideBoxViews
                // requests another opening with the same id and replays the video without leaving
                // this screen.
                if(blindBoxInfo.blindBoxNum > 0){
                    hideBoxViews()
                }else{
                    AppState.payEventReqId = System.currentTimeMillis().toString()
                    StatisticsReporter.reportPayEvent(AppState.payEventReqId,"PlayAgain")
                    // The flag is compared as the string "True", so any other value, including a
                    // different case, takes the details-page branch.
                    if(blindBoxInfo.isGreenHandBox == "True"){
                        EventBus.getDefault().post(RefreshHomeBannersEvent())
                        ActivityNavigator.openMainTab(0)
                    }else{
                        ActivityNavigator.openBlindBoxDetails(getIntentId(),isLuckyDraw = true)
                    }
                    finish()
                }
            }
        }

        tv_goto_home.setOnThrottledClick{
            // For a free box this button opens the ready screen for the same id with the flag set
            // to true; otherwise it opens the product detail with the "PickUp" source.
            if(isFreeBox()){
                ActivityNavigator.openBlindBoxOpenedReady(getIntentId(),true)
                finish()
            }else{
                ActivityNavigator.openProductDetail(blindBoxInfo.goodsId,"PickUp")
                finish()
            }
        }


        iv_back.setOnThrottledClick {
            finish()
        }

        //跳转详情界面.
        box_profile_panel.setOnThrottledClick {
            ActivityNavigator.openProductDetail(blindBoxInfo.goodsId,"BlindBox")
            finish()
        }


        iv_share.setOnThrottledClick {
            // Shares the won goods by id and level icon; the two nulls leave the dialog's other
            // arguments unset.
            DialogHelper.showShareDialog("OpenBoxResult",null,null,blindBoxInfo.goodsId,blindBoxInfo.levelIcon)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        // Starts the first open request and the video straight away, so the result can load while
        // the clip plays.
        hideBoxViews()

        tv_free_box_tip.setVisibility(if(isFreeBox()) View.VISIBLE else View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Suspends the video view so playback stops once the screen is gone.
        video_box_transition.suspend()
    }

    /**
     * Presenter callback; it may arrive before or after the first clip ends, because the card only
     * becomes visible in the completion listener.
     */
    override fun showOpenBlindBoxResult(info: OpenBlindBoxInfo) {
        this.blindBoxInfo = info
        //商品图
        ImageLoaderManager.loadWithDefaults(
            activity,
            info.goodsPic,
            iv_goods_cover
        )
        //等级图
        ImageLoaderManager.loadWithDefaults(
            activity,
            info.levelIcon,
            iv_goods_level_icon
        )
        //商品名称
        tv_goods_name.text = info.goodsName
        tv_box_price.text = AppState.formatPrice(info.goodsPrice, needBoldHead = false)

        // Three button looks: free box; paid box with boxes left, for example blindBoxNum 3 shows
        // "(剩余3个)"; or paid box with none left, which gets an image and no text.
        if(isFreeBox()){
            tv_play_again.backgroundResource = R.mipmap.icon_open_box_free_box
            tv_goto_home.backgroundResource = R.mipmap.icon_open_box_goto_home
            tv_play_again.text = ""
        }else{
            tv_goto_home.backgroundResource = R.mipmap.icon_goto_home
            if(info.blindBoxNum > 0){
                tv_play_again.backgroundResource = R.mipmap.btn_open_box_result_again
                tv_play_again.text = "(剩余${info.blindBoxNum}个)"
            }else{
                tv_play_again.backgroundResource = R.mipmap.icon_open_box_idea_zero
                tv_play_again.text = ""
            }
        }
    }


    private fun getIntentId(): String{
        return intentId
    }

    private fun isFreeBox(): Boolean{
        return freeBoxFlag
    }

    private fun getBoxSource(): String{
        return boxSource
    }


    /**
     * Tells the first clip's completion apart from the second clip's; playTransitionVideo resets
     * it so each replay starts again at clip 1.
     */
    private var videoFinished: Boolean = false
    private fun hideBoxViews(){
        //请求开盒结果
        if(isFreeBox()){
            presenter.demoBlindBox(getIntentId())
        }else{
            presenter.openBlindBox(getIntentId())
        }

        // Invisible rather than gone keeps the layout positions, which BlindBoxOpenAnimator reads
        // through getTop and getHeight.
        frame_box_content.makeInvisible()
        iv_open_box_flight.makeInvisible()
        iv_open_congratulations.makeInvisible()
        top_operate_panel.makeInvisible()
        bottom_operate_panel.makeInvisible()

        playTransitionVideo()
    }

    private fun playProfileAnimation(){
        YoYo.with(BlindBoxOpenAnimator())
            .duration(300)
            .onEnd {
                rotateView(box_profile_panel)
            }
            .playOn(box_profile_panel)
    }

    private fun playTransitionVideo(){
        videoFinished = false

        video_box_transition.setOnPreparedListener {
          video_box_transition.makeVisible()
        }

        // The mask covers the video view until the first frame is drawn, so no empty surface shows
        // while the clip loads.
        iv_mask_video.makeVisible()
        video_box_transition.makeVisible()
        video_box_transition.setVideoURI(UriUtils.res2Uri("raw/open_box_transition_video_1"))
        video_box_transition.setOnCompletionListener {
            // End of clip 1: start clip 2, reveal the card and begin its animation. End of clip 2:
            // hide the video.
            if(!videoFinished){
                video_box_transition.suspend()
                video_box_transition.setVideoURI(UriUtils.res2Uri("raw/open_box_transition_video_2"))
                video_box_transition.start()
                frame_box_content.makeVisible()
                playProfileAnimation()
                videoFinished = true
            }else{
                video_box_transition.makeGone()
            }

        }

        // Hides the mask only when MEDIA_INFO_VIDEO_RENDERING_START reports the first rendered
        // frame; returning true marks the info as handled.
        video_box_transition.setOnPreparedListener{
            it.setOnInfoListener { _, what, _ ->
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    iv_mask_video.makeGone()
                }
                true
            }
        }


        video_box_transition.start()

    }


    private fun rotateView(view: View) {
        // A larger camera distance keeps the 3D flip from looking stretched; at density 3 this
        // gives 30000.
        view.setCameraDistance(resources.displayMetrics.density * 10000)

        //属性动画实现（开始角度-终点角度）
        val rotationYAnimator = ObjectAnimator.ofFloat(view, "rotationY",0f, 360f)
        // Spins a full 360 degrees, so the card ends facing front, in 300 ms; the reveal in
        // onAnimationEnd follows the spin.
        rotationYAnimator.duration = 300
        rotationYAnimator.start()
        // 对View的动画添加监听事件
        rotationYAnimator.addListener(object : AnimatorListenerAdapter() {
            //监听动画结束
            override fun onAnimationEnd(animation: Animator) {
                // The flight image slides out to the right over 500 ms while both panels slide in
                // and the congratulation image zooms in over 200 ms each.
                iv_open_box_flight.makeVisible()

                //抽盒成功动画
                YoYo.with(Techniques.SlideOutRight)
                    .duration(500)
                    .playOn(iv_open_box_flight)

                top_operate_panel.makeVisible()
                YoYo.with(Techniques.SlideInDown)
                    .duration(200)
                    .playOn(top_operate_panel)

                bottom_operate_panel.makeVisible()
                YoYo.with(Techniques.SlideInUp)
                    .duration(200)
                    .playOn(bottom_operate_panel)

                iv_open_congratulations.makeVisible()
                YoYo.with(Techniques.ZoomIn)
                    .duration(200)
                    .playOn(iv_open_congratulations)
            }
        })

    }


    /**
     * Grows the target from 10% to full size while moving it up and back down, used as the 300 ms
     * reveal before rotateView.
     */
    class BlindBoxOpenAnimator : BaseViewAnimator() {

        override fun prepare(target: View) {
            // Lifting by top plus height carries the view just above its parent's top edge at the
            // midpoint; for example, top 200 and height 400 give a 600 px lift.
            val distance = (target.getTop() + target.getHeight()).toFloat()
            getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 1f),
                ObjectAnimator.ofFloat(target, "translationY", 0f, -distance, 0f)
            )
        }
    }

}
