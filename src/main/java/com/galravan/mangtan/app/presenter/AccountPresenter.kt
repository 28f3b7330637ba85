/*
 * Handles the account screen's server work: it loads the profile, requests an SMS code and runs
 * its 60-second countdown, changes the avatar and nickname, runs the account-deletion steps and
 * submits and reads real-name verification. Every request follows one pattern: an apiService call,
 * switched through RxUtils.ioToMainTransformer, subscribed with a BaseSubscriber whose onSuccess
 * updates the MineView, and its Disposable registered with addDisposable so the base presenter can
 * release it. The deletion steps (auth, check, confirm) are separate public calls, and nothing in
 * this class makes them run in order. The only local state is the lazily built countdown timer,
 * which detachView cancels.
 */
package com.galravan.mangtan.app.presenter

import android.os.CountDownTimer
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.mvp.module.bean.DeleteAuthForm
import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.HeadPicForm
import com.galravan.mangtan.base.mvp.module.bean.MineInfo
import com.galravan.mangtan.base.mvp.module.bean.NickNameForm
import com.galravan.mangtan.base.mvp.module.bean.RealAuthForm
import com.galravan.mangtan.base.mvp.module.bean.RealAuthResultInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.UserManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonObject

class AccountPresenter : BasePresenter<MineView>() {

    /**
     * Built on first use and reused, so a restart cancels and restarts the same timer instead of
     * stacking new ones that would all tick into the view.
     */
    private val countdownTimer by lazy {
        SmsCountdownTimer()
    }

    /**
     * Shared by startSmsCountdown and detachView; cancelling a timer that is not running has no
     * effect.
     */
    private fun cancelCountdown() {
        countdownTimer.cancel()
    }

    fun loadMyInfo() {
        val disposable = apiService.getMyInfo(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<MineInfo>(
                view, false
            ) {
                override fun onSuccess(result: MineInfo) {
                    view.showMineInfo(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Sends the number as a one-field JSON body and ignores a successful reply. It does not start
     * the countdown, so the caller has to call startSmsCountdown as well.
     */
    fun sendSmsCode(mobile: String) {
        val formMap = JsonObject().apply {
            addProperty("mobile", mobile)
        }
        val disposable = apiService.getSmsToken(formMap)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult?>(view) {
                override fun onSuccess(result: VoidResult?) {}
            })
        addDisposable(disposable)
    }

    /**
     * Cancelling first means a second tap restarts the count from the full 60 seconds instead of
     * running two timers.
     */
    fun startSmsCountdown() {
        cancelCountdown()
        countdownTimer.start()
    }

    /**
     * Counts down 60 seconds and ticks about once a second. Being an inner class gives it the
     * presenter's view.
     */
    inner class SmsCountdownTimer : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 45,800 ms left is shown as 45 seconds.
            view.onCountdownTick((millisUntilFinished / 1000).toInt())
        }

        override fun onFinish() {
            view.onCountdownFinish()
        }
    }

    /**
     * The timer is cancelled before the base detach so a tick or finish cannot reach a view that
     * has already gone.
     */
    override fun detachView() {
        cancelCountdown()
        super.detachView()
    }

    fun updateHeadPic(headerPic: String) {
        addDisposable(
            apiService.updateHeadPic(
                HeadPicForm(
                    headerPic
                )
            ).compose(RxUtils.ioToMainTransformer())
                .subscribeWith(object : BaseSubscriber<VoidResult>(view, false
                ) {
                    override fun onSuccess(result: VoidResult) {
                        // The stored user is changed only after the server accepts the new
                        // picture, then saved, so the local copy follows the server.
                        UserManager.currentUser.headPic = headerPic
                        UserManager.saveUser(UserManager.currentUser)
                        ToastUtils.showShort("修改头像成功")
                        view.onHeadPicUpdated()
                    }
                })
        )
    }

    fun updateNickname(nick: String) {
        val disposable = apiService.updateNickname(
            NickNameForm(
                nick
            )
        ).compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view, false
            ) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("修改昵称成功")
                    UserManager.currentUser.nickname = nick
                    UserManager.saveUser(UserManager.currentUser)
                    // Closes whatever activity is on top when the reply comes back, taken to be
                    // the nickname editor.
                    ActivityUtils.getTopActivity().finish()
                }
            })
        addDisposable(disposable)
    }

    /**
     * The arguments go into DeleteAuthForm just as they are given, defaults included. Only a
     * successful reply tells the view it may go on.
     */
    fun deleteAccountAuth(
        loginType: String = "",
        openId: String? = null,
        token: String = ""
    ) {
        val disposable = apiService.userAccountDeleteAuth(
            DeleteAuthForm(
                loginType,
                openId,
                token
            )
        ).compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    view.onDeleteAuthPassed()
                }
            })
        addDisposable(disposable)
    }

    fun checkDeleteAccount() {
        val disposable = apiService.userAccountDeleteCheck(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<DeleteCheckResult>(view) {
                override fun onSuccess(result: DeleteCheckResult) {
                    view.showDeleteCheck(result)
                }
            })
        addDisposable(disposable)
    }

    fun confirmDeleteAccount() {
        val disposable = apiService.userAccountDeleteConfirm(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    ToastUtils.showShort("注销成功")
                    // User info is cleared before the relaunch so the restarted app starts signed
                    // out.
                    UserManager.clearUserInfo()
                    AppUtils.relaunchApp(false)
                }
            })
        addDisposable(disposable)
    }

    fun submitRealAuth(realName: String, idCard: String, metaInfo: String) {
        val disposable = apiService.userRealAuthCertify(
            RealAuthForm(
                realName,
                idCard,
                metaInfo
            )
        )
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RealAuthResultInfo>(view) {
                override fun onSuccess(result: RealAuthResultInfo) {
                    view.showRealAuthResult(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * The reply body is not read; only a successful result calls onRealAuthPassed.
     */
    fun loadRealAuthResult() {
        val disposable = apiService.userRealAuthResult(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(result: VoidResult) {
                    view.onRealAuthPassed()
                }
            })
        addDisposable(disposable)
    }

}
