/*
 * Verifies the phone number by SMS code before account deletion, using the number from a
 * DeleteCheckResult in the intent. Listener setup taps the get-code button once, so a code is
 * requested and the countdown starts as soon as the screen opens. The countdown callbacks relabel
 * and re-enable that button. Six or more typed characters enable the next button, which sends the
 * number and code to deleteAccountAuth. onDeleteAuthPassed then shows a confirm popup whose action
 * calls confirmDeleteAccount.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.RxUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener

class PhoneAuthActivity : BaseActivity<AccountPresenter>(), MineView {

    /**
     * Callers must pass this extra, because every use below dereferences it with !!.
     */
    private val checkResult: DeleteCheckResult? by lazy {
        intent.getParcelableExtra<DeleteCheckResult>(IntentParamKey.BEAN.name)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_delete_auth_phone
    }

    override fun initData(bundle: Bundle?) {
        setTitle("输入验证码")

        var tvPhone = findViewById<TextView>(R.id.tv_phone_num)
        // Html.fromHtml renders the markup in the formatted string, with the mobile number filled
        // in.
        tvPhone.text = Html.fromHtml(getString(R.string.get_phone_verify, checkResult!!.mobile))

        var inputVerifyCode = findViewById<EditText>(R.id.input_verify_code)
        inputVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                var tvNext = findViewById<TextView>(R.id.tv_auth_action)
                // Only the length is checked: "12345" keeps the button disabled, while "123456"
                // enables it.
                tvNext.setEnabled(editable.toString().length >= 6)
            }
        })
    }

    override fun initListeners() {
        super.initListeners()

        var tvNext = findViewById<TextView>(R.id.tv_auth_action)
        // The code is read from the field at tap time, so the text present then is what gets sent.
        tvNext.setOnThrottledClick {
            presenter.deleteAccountAuth(
                "Mobile",
                checkResult!!.mobile, findViewById<EditText>(R.id.input_verify_code).text.toString()
            )
        }

        var tvGetVerifyCode = findViewById<TextView>(R.id.tv_get_verify_code)
        tvGetVerifyCode.setOnThrottledClick {
            // Disabled before sending so repeated taps cannot request more codes while a countdown
            // runs. onCountdownFinish enables it again.
            tvGetVerifyCode.setEnabled(false)
            presenter.startSmsCountdown()
            presenter.sendSmsCode(checkResult!!.mobile)
        }

        // Runs the handler above right away, so the first code is requested without a tap.
        tvGetVerifyCode.performClick()
    }

    override fun initPresenter() {
        presenter = AccountPresenter()
    }

    /**
     * Re-enables the button that its click handler disabled, and relabels it for a resend.
     */
    override fun onCountdownFinish() {
        var tvGetVerifyCode = findViewById<TextView>(R.id.tv_get_verify_code)
        tvGetVerifyCode.setEnabled(true)
        tvGetVerifyCode.text = "重新获取"
    }

    override fun onCountdownTick(seconds: Int) {
        var tvGetVerifyCode = findViewById<TextView>(R.id.tv_get_verify_code)
        // The seconds left are formatted into the seconds string on each update.
        tvGetVerifyCode.text = getString(R.string.get_phone_verify_seconds, seconds)
    }

    override fun onDeleteAuthPassed() {
        // the custom layout binds the delete action to the cancel listener
        XPopup.Builder(activity).asConfirm(
            "注销",
            "账号注销后将不可恢复，是否继续注销？", "注销", "取消", null, object : OnCancelListener {
                // The confirm listener is passed as null, so this is the only callback wired to
                // the popup.
                override fun onCancel() {
                    presenter.confirmDeleteAccount()
                }
            }, false, R.layout.pop_confirm_authorization
        ).show()
    }

    override fun onResume() {
        super.onResume()
        // Posted 300 ms after every onResume, including the first one, which follows the request
        // sent on opening.
        RxUtils.runOnMainThreadDelayed({
            showToast("验证码已发送")
        }, 300L)
    }
}
