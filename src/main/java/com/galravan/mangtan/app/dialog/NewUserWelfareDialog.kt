/*
 * Presents the new-user box offer in a centered dialog. It shows a countdown from
 * greenHandBoxVO.seconds, a limited-time price beside a struck-through original price, a pulsing
 * open button and an entry to the box detail page. Three exits clear reportCloseEnabled before
 * they dismiss: the countdown end, the detail entry and the buying-info answer. As a result,
 * onDismiss sends CloseNewBlindbox only when the dialog closes some other way, and it always stops
 * the pulse. Tapping open checks login, reports a pay event and asks the BlindBoxHomePresenter for
 * buying info. The answer comes back through showBuyingCount, which opens the order dialog and
 * closes this one.
 */
package com.galravan.mangtan.app.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.BlindBoxHomePresenter
import com.galravan.mangtan.app.view.BlindBoxHomeView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.GreenHandBoxVO
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ScreenUtils
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.YoYo
import com.lxj.xpopup.XPopup

/**
 * The dialog is its own BlindBoxHomeView, so the presenter made in createPresenter can call back
 * into showBuyingCount here.
 */
@SuppressLint("ViewConstructor")
class NewUserWelfareDialog(context: Context, private val greenHandBoxVO: GreenHandBoxVO) :
    BasePresenterCenterDialog<BlindBoxHomePresenter>(context), BlindBoxHomeView {
    /**
     * This stays true until an intended exit (countdown end, detail entry or order hand-off)
     * clears it, and onDismiss reads it once.
     */
    private var reportCloseEnabled = true

    /** The open button's endless pulse, stopped when the dialog goes. */
    private var pulse: YoYo.YoYoString? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_new_user_welfare

    /**
     * 放大缩小的动画
     */
    class ScalePulseAnimator : BaseViewAnimator() {
        /**
         * Scales X and Y together from 1 to 1.15. The repeat and reverse modes set in onCreate
         * turn this single grow step into an endless pulse.
         */
        override fun prepare(target: View) {
            animatorAgent.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.15f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.15f)
            )
        }
    }

    // 格式化为两位数
    private fun padTwoDigits(value: Int): String = if (value < 10) "0$value" else value.toString()

    // 按 时:分:秒 显示剩余时间
    private fun showWelfareTimes(millis: Long) {
        // Hours are not capped at 24. For example, 3,725,000 ms gives 1 h, then 125,000 / 60,000 =
        // 2 min, then 5,000 / 1,000 = 5 s, shown as 01:02:05.
        val hours: Int = (millis / 3600000L).toInt()
        val minutes: Int = (millis % 3600000L / 60000L).toInt()
        val seconds: Int = (millis % 60000L / 1000L).toInt()
        findViewById<TextView>(R.id.tv_welfare_times).text =
            "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }

    override fun onCreate() {
        super.onCreate()
        // Fills the full time right away, so the text is already set before the first one-second
        // interval callback.
        showWelfareTimes(greenHandBoxVO.seconds * 1000L)

        // The 1000L literal makes the product a Long before it reaches start.
        findViewById<CountdownView>(R.id.coupon_countdown).start(greenHandBoxVO.seconds * 1000L)
        // 设置倒计时结束监听
        findViewById<CountdownView>(R.id.coupon_countdown).setOnCountdownEndListener {
            // 结束后关闭弹窗
            reportCloseEnabled = false
            dismiss()
        }

        //设置字体
        findViewById<TextView>(R.id.tv_welfare_times).typeface =
            Typeface.createFromAsset(context.assets, "fonts/Tensentype-MeiHeiJ.ttf")

        // 设置倒计时更新监听
        findViewById<CountdownView>(R.id.coupon_countdown).setOnCountdownIntervalListener(1000L) { cv: CountdownView, _: Long ->
            findViewById<TextView>(R.id.tv_welfare_times).text =
                "${padTwoDigits(cv.hour)}:${padTwoDigits(cv.minute)}:${padTwoDigits(cv.second)}"
        }

        // 价格设置
        findViewById<TextView>(R.id.tv_original_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Both prices are shown as they come from greenHandBoxVO, with no number formatting.
        findViewById<TextView>(R.id.tv_discount_price).text =
            "限时 ${greenHandBoxVO.timeLimitPrice}元"
        findViewById<TextView>(R.id.tv_original_price).text =
            "原价 ${greenHandBoxVO.price}元"

        //跳转详情
        findViewById<ImageView>(R.id.iv_box_detail_entry).setOnThrottledClick {
            // 不再上报关闭事件
            reportCloseEnabled = false
            // Opens the detail page for the same boxId before closing, with the close report
            // already switched off.
            ActivityNavigator.openBlindBoxDetails(greenHandBoxVO.boxId, false, true)
            dismiss()
        }
        //立即开启
        findViewById<ImageView>(R.id.iv_open_now_action).setOnThrottledClick {
            // When checkLogin returns false, nothing else happens here: no pay event is sent and
            // no request is made.
            if (UserManager.checkLogin()) {
                // The timestamp string is kept in AppState.payEventReqId, and that same value is
                // passed to the pay event.
                AppState.payEventReqId = System.currentTimeMillis().toString()
                StatisticsReporter.reportPayEvent(AppState.payEventReqId, "BuyOne")
                // Asks for buying info for one box. This dialog handles the answer in its view
                // callback showBuyingCount.
                presenter.loadBuyingInfo(greenHandBoxVO.boxId, 1)
            }
        }
        //放大缩小
        findViewById<ImageView>(R.id.iv_open_now_action).post {
            // Started inside post so that it runs after the button is laid out. The handle is kept
            // so that onDismiss can stop the endless repeat. Each 500 ms half makes a full
            // grow-and-shrink last 1 s.
            pulse = YoYo.with(ScalePulseAnimator())
                .duration(500) // 每次放大动画时长（可调整）
                .repeat(YoYo.INFINITE) // 无限循环
                .repeatMode(ValueAnimator.REVERSE) // 反向动画（放大→缩小→放大）
                .playOn(findViewById<ImageView>(R.id.iv_open_now_action)) // 动画应用到iv_open_now_action对应的ImageView
        }
        //load图片
        ImageLoaderManager.loadCenterCropWithDefaults(
            context,
            greenHandBoxVO.discountIcon,
            findViewById(R.id.iv_new_user_discount)
        )
        // The show event goes out at the end of setup.
        StatisticsReporter.reportEvent("ShowNewBlindbox")
    }

    override fun onDismiss() {
        super.onDismiss()
        // pulse is still null if the dialog is dismissed before the posted start has run.
        pulse?.stop()
        if (reportCloseEnabled) {
            StatisticsReporter.reportEvent("CloseNewBlindbox")
        }
    }

    override fun createPresenter() {
        presenter = BlindBoxHomePresenter()
    }

    /**
     * Max width and popup width both equal the screen width, so the dialog spans the screen edge
     * to edge.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    /**
     * The builder options are set before asCustom, so they apply to the order dialog, and show is
     * then called on that dialog itself.
     */
    override fun showBuyingCount(info: BuyingInfo, count: Int) {
        val builder = XPopup.Builder(context)
        builder.dismissOnTouchOutside(false)
        builder.dismissOnBackPressed(true)
        val orderInfoDialog = BlindBoxOrderInfoDialog(context, info, count)
        builder.asCustom(orderInfoDialog)
        orderInfoDialog.show()
        // Cleared before dismiss so that handing off to the order dialog is not reported as a
        // close.
        reportCloseEnabled = false
        dismiss()
    }
}
