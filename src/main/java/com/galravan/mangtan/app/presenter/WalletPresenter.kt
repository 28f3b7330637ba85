/*
 * Handles wallet recharge: it loads the home info, creates a recharge order, then polls the order
 * until a balance comes back or the countdown ends. loadRechargeOrder stores bizId as orderNo
 * after the view has the payment data. startCountdown then ticks checkOrderStatus, which sends
 * nothing while orderNo is null. CheckOrderSubscriber shows the result and stops the timer on the
 * first response with a non-null balance. detachView cancels the timer so that polling stops.
 */
package com.galravan.mangtan.app.presenter

import android.os.CountDownTimer
import com.blankj.utilcode.util.GsonUtils
import com.galravan.mangtan.app.view.WalletCheckView
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.OrderContent
import com.galravan.mangtan.base.mvp.module.bean.OrderNoForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.RechargeForm
import com.galravan.mangtan.base.mvp.module.bean.WalletHomeInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.ApiException
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.BaseView
import com.galravan.mangtan.base.utils.RxUtils

class WalletPresenter : BasePresenter<WalletCheckView>() {

    /**
     * Holds the presenter so it can reach the presenter's view and stop its timer.
     */
    class CheckOrderSubscriber(view: BaseView, private val presenter: WalletPresenter)
        : BaseSubscriber<CheckOrderResultInfo>(view) {

        override fun onSuccess(result: CheckOrderResultInfo) {
            // A response with a null balance is ignored, and the next tick polls again.
            if (result.balance != null) {

                presenter.mView.showCheckOrderResult(result)
                presenter.cancelCountdown()
            }
        }
    }

    /**
     * Runs 60 s and ticks every 3 s, about 20 status checks per countdown. After 60 s polling
     * stops and the view is told the result is not known yet.
     */
    inner class OrderCountdownTimer : CountDownTimer(60 * 1000, 3 * 1000) {

        /**
         * Reached only if no response with a balance cancelled the timer within 60 s. The message
         * goes out with code -1.
         */
        override fun onFinish() {
            mView.showError(ApiException("暂未查询到充值结果，请稍后查看余额", -1))
        }

        /**
         * 每3s 检查充值订单状态
         */
        override fun onTick(millisUntilFinished: Long) {
            checkOrderStatus()
        }

    }

    /**
     * Set from bizId after an order is created, or through setOrderNo. checkOrderStatus reads it
     * on each tick.
     */
    private var orderNo: String? = null

    /**
     * 加载钱包首页面信息
     */
    fun loadWalletHomeInfo() {
        val request = mApiService.getWalletHomeInfo(EmptyForm())
                .compose(RxUtils.ioToMainTransformer())

        object : BaseSubscriber<WalletHomeInfo>(mView) {
            override fun onSuccess(walletHomeInfo: WalletHomeInfo) {
                mView.showWalletHome(walletHomeInfo)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }

    /**
     * 加载充值订单
     */
    fun loadRechargeOrder(rechargeForm: RechargeForm) {
        val request = mApiService.getWalletOrderInfo(rechargeForm)
                .compose(RxUtils.ioToMainTransformer())

        object : BaseSubscriber<OrderResultInfo>(mView) {
            override fun onSuccess(orderResultInfo: OrderResultInfo) {
                val content = orderResultInfo.content
                // A String content goes to alipayOrderInfo, and a Map is turned into an
                // OrderContent for wxOrderInfo. Content of any other type leaves both fields
                // untouched.
                when (content) {
                    is String -> orderResultInfo.alipayOrderInfo = content
                    is Map<*, *> -> {
                        // Serializing the map and parsing it back turns its loose entries into a
                        // typed OrderContent.
                        orderResultInfo.wxOrderInfo = GsonUtils.fromJson(GsonUtils.toJson(content), OrderContent::class.java)
                    }
                }

                // The view gets the order together with the form's payType before orderNo is
                // updated.
                mView.showOrderResult(orderResultInfo, rechargeForm.payType)
                //保存订单号,便于后续回调处理
                setOrderNo(orderResultInfo.bizId)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }

    /**
     * 获取当前订单号
     */
    fun getOrderNo(): String? {
        return orderNo
    }

    /**
     * 设置订单号
     * @param orderNo String 订单号
     */
    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    /**
     * Created on first use and then reused, so every countdown runs on this one instance.
     */
    private val countdownTimer: OrderCountdownTimer by lazy {
        OrderCountdownTimer()
    }

    /**
     * 启动倒计时
     */
    fun startCountdown() {
        // Cancelling first means a second call restarts a full 60 s instead of continuing the old
        // run.
        cancelCountdown()
        countdownTimer.start()
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        countdownTimer.cancel()
    }

    /**
     * 检查订单的支付结果状态
     */
    private fun checkOrderStatus() {
        // With no order number the tick sends no request, and the timer keeps running.
        if (orderNo != null) {
            val request = mApiService.checkWalletOrder(OrderNoForm(orderNo!!))
                    .compose(RxUtils.ioToMainTransformer())

            // Each tick subscribes a new subscriber, so a response slower than 3 s can overlap the
            // next check.
            CheckOrderSubscriber(mView, this).also {
                request.subscribe(it)
                addDisposable(it)
            }
        }
    }

    override fun detachView() {
        super.detachView()
        // Stops any further ticks from sending requests once the view is detached.
        cancelCountdown()
    }
}
