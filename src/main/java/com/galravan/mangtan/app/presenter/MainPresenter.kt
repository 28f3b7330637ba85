/*
 * Runs app-wide background work for the main screen. After login, reportOnline gets an online id,
 * stores it in SPUtils and starts the keep-alive loop, whose replies update AppState and can raise
 * the mine tab's red dot through EventBus. Order checks after payment poll the server through a
 * CheckOrderCountDownTimer kept in AppState.countDownTimers under the order's bizId, and a success
 * callback removes and cancels it there. loadAppConfig stores the config in AppState and may show
 * a one-time box tips popup.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.dialog.BoxTipsDialog
import com.galravan.mangtan.app.view.BaseOnlyView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.app.utils.CheckOrderCountDownTimer
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.ConfigInfo
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.OnlineInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderNoForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.TriggerMineRedDotEvent
import com.galravan.mangtan.base.mvp.module.bean.UserAliveInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.XPopup
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class MainPresenter : BasePresenter<BaseOnlyView>() {

    /** The heartbeat running now; a new online id replaces it, so one runs at a time. */
    private var heartbeat: Disposable? = null

    /**
     * Disposing the old subscription before building a new one is what keeps one heartbeat alive.
     * The new one is also added to the base disposables, so detaching stops it too.
     */
    fun keepAlive() {
        heartbeat?.dispose()
        // Fires at once (delay 0), then every 60 seconds. Each tick sends the online id that
        // reportOnline saved, so this should only start after that id is stored. A tick whose
        // request fails is dropped, and the next one goes on.
        val disposable = Flowable.interval(0L, 60L, TimeUnit.SECONDS).flatMap {
            apiService.appAlive(OnlineInfo(SPUtils.getInstance().getString("KEY_LAST_ONLINE_ID"))).onErrorResumeNext { Flowable.empty() }
        }.compose(RxUtils.ioToMainTransformer()).compose(RxUtils.ifActivityAlive(ActivityUtils.getTopActivity())
        ).subscribeWith(object : BaseSubscriber<UserAliveInfo>(
            view, false
        ) {
            override fun onSuccess(result: UserAliveInfo) {
                AppState.userAliveInfo = result
                // Posts true when any notice or service count exists, for example 2 + 0. No false
                // event is posted from here.
                if (AppState.userAliveInfo.noticeNum + AppState.userAliveInfo.serviceNum > 0) {
                    EventBus.getDefault().post(TriggerMineRedDotEvent(true))
                }
            }
        })
        heartbeat = disposable
        addDisposable(disposable)
    }

    fun reportOnline() {
        // Logged-out users get no online id, so no heartbeat is started.
        if (UserManager.isLoggedIn().not()) {
            return
        }
        val disposable = apiService.appOnline(EmptyForm()).compose(
            RxUtils.ioToMainTransformer()
        ).subscribeWith(object : BaseSubscriber<OnlineInfo>(view, false) {
            override fun onSuccess(result: OnlineInfo) {
                SPUtils.getInstance().put(
                    "KEY_LAST_ONLINE_ID", result.onlineId
                )
                // Each successful call restarts the one heartbeat with the new id.
                keepAlive()
            }
        })
        addDisposable(disposable)
    }

    /**
     * 定时校验盲盒订单，返回盒子 id 后跳转并取消计时
     */
    fun startBlindboxOrderCheck(orderInfo: OrderResultInfo) {
        // Each time the timer runs the block, one check request goes out. Nothing stops the timer
        // until a reply carries a box id.
        val countDownTimer =
            CheckOrderCountDownTimer {
                val disposable =
                    apiService.checkBlindboxOrder(OrderNoForm(orderInfo.bizId))
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribeWith(object :
                            BaseSubscriber<CheckOrderResultInfo>(view) {
                            override fun onSuccess(result: CheckOrderResultInfo) {
                                // A null boxId means the order is not ready yet, so polling goes
                                // on. Otherwise the app opens the box screen, stops this order's
                                // timer and reports the payment as successful.
                                result.boxId?.let {
                                    ActivityNavigator.openBlindBoxOpenedReady(it.toString())
                                    AppState.countDownTimers.remove(orderInfo.bizId)?.cancel()
                                    StatisticsReporter.reportPayEvent(
                                        AppState.payEventReqId,
                                        "SuccessPay"
                                    )
                                }
                            }
                        })
                addDisposable(disposable)
            }.start()
        // Registered after start under bizId, which is the key the success callback uses to find
        // and cancel this timer.
        AppState.countDownTimers[orderInfo.bizId] = countDownTimer
    }

    /**
     * 商品订单支付校验，结果用于显示交易成功页，自提订单与普通订单分别进入各自的成功页
     */
    fun startGoodsOrderCheck(orderInfo: OrderResultInfo) {
        // Same polling pattern as the blind box check, but it waits for a bizId in the reply
        // instead of a box id.
        val countDownTimer =
            CheckOrderCountDownTimer {
                val disposable =
                    apiService.checkGoodsOrder(OrderNoForm(orderInfo.bizId))
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribeWith(object :
                            BaseSubscriber<CheckOrderResultInfo>(view) {
                            override fun onSuccess(result: CheckOrderResultInfo) {
                                result.bizId?.let {
                                    // isPicUp comes from the original order, not the reply, and
                                    // chooses which success page gets the reply.
                                    if (orderInfo.isPicUp) {
                                        ActivityNavigator.openDeliverySuccess(result)
                                    } else {
                                        ActivityNavigator.openPaySuccess(result)
                                    }
                                    AppState.countDownTimers.remove(orderInfo.bizId)?.cancel()
                                }
                            }
                        })
                addDisposable(disposable)
            }.start()
        AppState.countDownTimers[orderInfo.bizId] = countDownTimer
    }

    fun loadAppConfig() {
        val disposable = apiService.getAppConfigInfo(EmptyForm()).compose(
            RxUtils.ioToMainTransformer()
        ).subscribeWith(
            object : BaseSubscriber<ConfigInfo>(
                view
            ) {
                override fun onSuccess(result: ConfigInfo) {
                    // The config is stored globally before the check, so the condition below reads
                    // the value just saved.
                    AppState.configInfo = result
                    //检查是否弹窗提示盲盒使用
                    if (AppState.configInfo.boxTipsUrl.length > 0 && !SPUtils.getInstance()
                            .contains(
                                "KEY_SHOW_BOX_TIPS_DIALOG"
                            )
                    ) {
                        val boxTipsDialog = BoxTipsDialog(ActivityUtils.getTopActivity())
                        XPopup.Builder(ActivityUtils.getTopActivity())
                            .asCustom(boxTipsDialog)
                            .show()
                    }
                }
            }
        )
        addDisposable(disposable)
    }
}
