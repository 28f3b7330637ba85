/*
 * Handles the step of account deletion where the user proves their identity again. A
 * DeleteCheckResult from the intent decides the hint shown: a masked phone number for "Mobile"
 * logins or a WeChat icon for "Wechat". The action button either opens PhoneAuthActivity with that
 * same result, or starts a WeChat auth request. Its outcome arrives as a WxLoginResultEvent and
 * goes to deleteAccountAuth. When the presenter calls onDeleteAuthPassed, a last confirmation
 * dialog is shown before confirmDeleteAccount runs.
 */
package com.galravan.mangtan.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.app.utils.WeChatHelper
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.WxLoginResultEvent
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeleteAccountAuthActivity : BaseActivity<AccountPresenter>(), MineView {

    private val checkResult: DeleteCheckResult? by lazy {
        intent.getParcelableExtra(IntentParamKey.BEAN.name)
    }

    override fun onDeleteAuthPassed() {
        // Ask once more before the account is deleted for good.
        XPopup.Builder(mContext)
            .asConfirm("注销", "账号注销后将不可恢复，是否继续注销？", "注销", "取消", null, object : OnCancelListener {
                override fun onCancel() {
                    presenter.confirmDeleteAccount()
                }
            }, false, R.layout.dialog_confirm_delete_account).show()
    }


    /**
     * Delivered on the main thread; the event's code is sent as the token for a "Wechat" deletion
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLoginResultEvent(event: WxLoginResultEvent) {
        presenter.deleteAccountAuth("Wechat", token = event.code)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        title = "账号注销"
        // The presenter check runs whether or not a result came in the intent.
        presenter.checkDeleteAccount()
        if (checkResult != null) {
            // All three hints are hidden first and then only the matching one is shown, so any
            // other loginType leaves them all hidden.
            findViewById<ImageView>(R.id.iv_phone_auth).makeGone()
            findViewById<TextView>(R.id.tv_phone_num).makeGone()
            findViewById<ImageView>(R.id.iv_wechat_auth).makeGone()
            if (checkResult?.loginType == "Mobile") {
                findViewById<ImageView>(R.id.iv_phone_auth).makeVisible()
                findViewById<TextView>(R.id.tv_phone_num).makeVisible()
                // Characters at indexes 3 to 6 are replaced, so "13812345678" shows as
                // "138****5678"; the number needs at least 7 characters.
                findViewById<TextView>(R.id.tv_phone_num).text =
                    checkResult!!.mobile.replaceRange(3..6, "****")
            } else if (checkResult?.loginType == "Wechat") {
                findViewById<ImageView>(R.id.iv_wechat_auth).makeVisible()
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_auth_action).setOnThrottledClick {
            // Any loginType other than "Mobile" goes to the WeChat auth request.
            if (checkResult!!.loginType == "Mobile") {
                val bundle = Bundle()
                bundle.putParcelable(IntentParamKey.BEAN.name, checkResult)
                com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, PhoneAuthActivity::class.java)
            } else {
                WeChatHelper.sendAuthRequest()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_account_auth
    }

    override fun initPresenter() {
        presenter = AccountPresenter()
    }
}
