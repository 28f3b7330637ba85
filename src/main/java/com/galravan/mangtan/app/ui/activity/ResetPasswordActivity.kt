/*
 * Lets a user set a new login password using a phone number, an SMS code and a new password, gated
 * by agreement consent. The get-code button checks the phone number, disables itself, starts the
 * presenter's countdown and requests the SMS; the countdown callbacks then show the remaining
 * seconds and finally restore the button. The save button runs a fixed sequence of input checks
 * and, when all pass, sends a LoginForm through setLoginPassword.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.LoginPresenter
import com.galravan.mangtan.app.view.PageStateView
import com.galravan.mangtan.app.utils.AgreementLinks
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.klinker.android.link_builder.applyLinks

class ResetPasswordActivity : BaseActivity<LoginPresenter>(), PageStateView {

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun initData(bundle: Bundle?) {
        BarUtils.setStatusBarLightMode(activity, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        findViewById<TextView>(R.id.tv_login_agreement).applyLinks(AgreementLinks.buildLightLinks())
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.iv_back).setOnThrottledClick {
            finish()
        }
        // Uses the same empty and format checks as the save button, so no code is requested for an
        // invalid number.
        findViewById<TextView>(R.id.tv_get_verify_code).setOnThrottledClick {
            if (findViewById<EditText>(R.id.input_phone_num).text.isNullOrEmpty()) {
                showToast("请输入手机号")
                return@setOnThrottledClick
            }
            if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.input_phone_num).text.toString())) {
                showToast("手机号格式不正确")
                return@setOnThrottledClick
            }
            // The button is disabled before the countdown starts so repeated taps cannot request
            // more codes. Only onCountdownFinish enables it again.
            findViewById<TextView>(R.id.tv_get_verify_code).isEnabled = false
            // The countdown starts before the SMS request and does not depend on its outcome, so
            // the button stays locked even if sending fails.
            mPresenter.startCountdown()
            mPresenter.sendSmsCode(findViewById<EditText>(R.id.input_phone_num).text.toString())
        }
        // Checks run in order and the first failure shows its toast and stops, so the user sees
        // one message at a time; with an empty code and an unchecked agreement, only the code
        // message appears. The phone format is checked only after every field is non-empty.
        findViewById<TextView>(R.id.tv_save_action).setOnThrottledClick {
            if (findViewById<EditText>(R.id.input_phone_num).text.isNullOrEmpty()) {
                showToast("请输入手机号")
                return@setOnThrottledClick
            }
            if (findViewById<EditText>(R.id.input_verify_code).text.isNullOrEmpty()) {
                showToast("请输入验证码")
                return@setOnThrottledClick
            }
            if (findViewById<EditText>(R.id.input_password).text.isNullOrEmpty()) {
                showToast("请输入密码")
                return@setOnThrottledClick
            }
            if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.input_phone_num).text.toString())) {
                showToast("手机号格式不正确")
                return@setOnThrottledClick
            }
            if (!findViewById<CheckBox>(R.id.check_agreement).isChecked) {
                showToastRes(R.string.please_agree_agreement)
                return@setOnThrottledClick
            }
            val phoneNum = findViewById<EditText>(R.id.input_phone_num).text.toString()
            val newPassword = findViewById<EditText>(R.id.input_password).text.toString()
            val verifyCode = findViewById<EditText>(R.id.input_verify_code).text.toString()
            mPresenter.setLoginPassword(LoginForm(mobile = phoneNum, password = newPassword, code = verifyCode))
        }
        // Switches the password field between plain and masked display; the entered text itself is
        // unchanged.
        findViewById<CheckBox>(R.id.check_password_visible).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                if (checked) {
                    findViewById<EditText>(R.id.input_password).setTransformationMethod(HideReturnsTransformationMethod.getInstance())

                } else {
                    findViewById<EditText>(R.id.input_password).setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
            }

        })

        findViewById<CheckBox>(R.id.check_agreement).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                // isPressed separates user taps from programmatic setChecked calls, so only real
                // taps are reported.
                if (button.isPressed) {
                    StatisticsReporter.reportEvent("ClickCheckTerms")
                }
            }
        })
    }

    override fun onCountdownTick(seconds: Int) {
        // The remaining seconds are formatted into the button label through a string resource.
        findViewById<TextView>(R.id.tv_get_verify_code).text = getString(R.string.btn_verify_code_countdown, seconds)
    }

    override fun onCountdownFinish() {
        findViewById<TextView>(R.id.tv_get_verify_code).isEnabled = true
        findViewById<TextView>(R.id.tv_get_verify_code).text = getString(R.string.btn_get_verify_code)
    }

    override fun initPresenter() {
        mPresenter = LoginPresenter()
    }
}
