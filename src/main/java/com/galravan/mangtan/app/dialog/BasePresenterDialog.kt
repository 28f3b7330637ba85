package com.galravan.mangtan.app.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.ConditionVariable
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.galravan.mangtan.base.mvp.module.response.ApiException
import com.galravan.mangtan.base.mvp.module.response.HError
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.BaseView
import com.kaopiz.kprogresshud.KProgressHUD
import com.lxj.xpopup.core.BottomPopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A bottom popup that owns a presenter, as BaseActivity does for screens.
 *
 * On first show the presenter is made through [createPresenter] (a subclass overrides it and assigns
 * [presenter]) and attached with this popup as its view,
 * before onCreate runs [initViews]. While shown the popup is registered on EventBus, so the
 * subclasses' @Subscribe methods receive events. On dismiss it unregisters, runs [onDialogDismiss] and
 * detaches the presenter, which disposes its requests.
 */
abstract class BasePresenterDialog<P : BasePresenter<*>>(context: Context) : BottomPopupView(context), BaseView {

    private var presenterOrNull: P? = null

    /** The presenter; reading it before the hook has assigned one throws. */
    var presenter: P
        get() = presenterOrNull ?: throw UninitializedPropertyAccessException("presenter has not been created")
        set(value) {
            presenterOrNull = value
        }

    /** Closed until a subclass opens it, when the data it loads on create has arrived. */
    val readyCondition = ConditionVariable()

    private var progressHud: KProgressHUD? = null

    /** Hook that assigns [presenter]. */
    protected open fun createPresenter() {
    }

    /** Runs inside onCreate, once the layout is inflated. */
    protected open fun initViews() {
    }

    /** Runs on every dismiss, before the presenter is detached. */
    protected open fun onDialogDismiss() {
    }

    override fun onCreate() {
        // The presenter must exist before the subclasses' onCreate uses it.
        createPresenter()
        attachPresenter()
        super.onCreate()
        initViews()
    }

    override fun onShow() {
        super.onShow()
        // Shown again after a dismiss: the presenter was detached then.
        attachPresenter()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        onDialogDismiss()
        presenterOrNull?.detachView()
    }

    @Suppress("UNCHECKED_CAST")
    private fun attachPresenter() {
        (presenterOrNull as BasePresenter<BaseView>?)?.attachView(this)
    }

    /**
     * EventBus register() throws for a class with no @Subscribe method; this one gives every subclass one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: Void?) {
        // do nothing
    }

    /** Null or empty text shows no toast. */
    fun showToast(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text)
        }
    }

    /** Only HError and ApiException produce a toast, as in BaseActivity. */
    override fun showError(e: Exception) {
        if (e is HError) {
            showToast(e.errorMsg)
        } else if (e is ApiException) {
            showToast(e.errorMsg)
        }
    }

    /** Shows the progress HUD while a request runs, as BaseActivity's showLoading does. */
    override fun showLoading() {
        val activity = findActivity(context) ?: return
        activity.runOnUiThread {
            if (progressHud?.isShowing == true || activity.isFinishing) return@runOnUiThread
            progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setSize(60, 60)
                .setDimAmount(0f)
                .show()
        }
    }

    /** Hides the progress HUD; called when a request ends and when the presenter is detached. */
    override fun hideLoading() {
        if (progressHud?.isShowing == true) {
            progressHud?.dismiss()
            progressHud = null
        }
    }

    private fun findActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
