/*
 * Drives a login page: it requests SMS codes, logs in, sets a login password and runs a 60-second
 * resend countdown. On success, the network calls update UserManager, StatisticsReporter or the
 * top activity. The countdown is a lazily created inner timer that reports ticks to the view.
 * startCountdown restarts it and detachView cancels it.
 */
package com.galravan.mangtan.app.presenter

import android.os.CountDownTimer
import com.blankj.utilcode.util.ToastUtils
import com.galravan.mangtan.app.utils.PhoneAuthManager
import com.galravan.mangtan.app.view.PageStateView
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.ApiException
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus

open class LoginPresenter : BasePresenter<PageStateView>() {

	override fun detachView() {
		super.detachView()
		// Reading timer here creates it through lazy if startCountdown was never called.
		cancelTimer()
	}

	fun sendSmsCode(mobile: String) {
		val body = JsonObject().apply {
			addProperty("mobile", mobile)
		}
		// Only the SMS request is made here; the countdown is independent and starts only through
		// startCountdown.
		val disposable = apiService.getSmsToken(body)
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<VoidResult>(view) {
					override fun onSuccess(result: VoidResult) {
						StatisticsReporter.reportEvent("SendSms")
					}
				}
			)
		addDisposable(disposable)
	}

	fun login(form: LoginForm) {
		val disposable = apiService.getLogin(form)
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<UserBasicInfo>(view) {
					override fun onSuccess(t: UserBasicInfo) {
						ToastUtils.showShort("登录成功")
						StatisticsReporter.reportEvent("LoginSuccess")
						PhoneAuthManager.setAgreed(false)
						// The user is saved before AppOnlineEvent is posted, so the event goes out
						// only once the new user is stored.
						UserManager.saveUser(t)
						EventBus.getDefault().post(AppOnlineEvent())
						// Only a mobile login with an empty token closes the top activity; other
						// combinations keep the current screen open.
						if (form.token.isEmpty() && form.loginType == "Mobile") {
							com.blankj.utilcode.util.ActivityUtils.getTopActivity().finish()
						}
					}

					override fun onFailure(e: Exception) {
						super.onFailure(e)
						if (e is ApiException) {
							// Only an ApiException with errorCode 501 is reported as LoginFailure;
							// other failures get just the base handling.
							if (501 == e.errorCode) {
								StatisticsReporter.reportEvent("LoginFailure")
							}
						}
					}
				}
			)
		addDisposable(disposable)
	}


	fun setLoginPassword(form: LoginForm) {
		val disposable = apiService.setLoginPassword(form)
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<UserBasicInfo>(view) {
					override fun onSuccess(t: UserBasicInfo) {
						UserManager.saveUser(t)
						com.blankj.utilcode.util.ActivityUtils.getTopActivity().finish()
					}
				}
			)
		addDisposable(disposable)
	}


	private val timer: SmsCountdownTimer by lazy {
		SmsCountdownTimer()
	}

	fun startCountdown() {
		// Cancelling first makes a repeated call restart the count from 60 seconds instead of
		// leaving the old count running.
		cancelTimer()
		timer.start()
	}

	private fun cancelTimer() {
		timer.cancel()
	}

	//倒计时工具类
	inner class SmsCountdownTimer : CountDownTimer(60000L, 1000L) {
		override fun onFinish() {
			view.onCountdownFinish()
		}

		override fun onTick(millisUntilFinished: Long) {
			// Gives whole seconds by integer division, e.g. 59,980 ms left gives 59.
			view.onCountdownTick((millisUntilFinished / 1000).toInt())
		}

	}

}
