/*
 * Password login screen that hides the status and title bars, makes the agreement text tappable,
 * and reports ClickPwdLogin during setup. The login button validates the phone, password and
 * agreement checkbox, then hands a LoginForm to the LoginPresenter created in initPresenter. A
 * second checkbox switches the password field between plain and masked text. The forgot-password
 * link opens ResetPasswordActivity, and it and the back button close this screen. The countdown
 * callbacks from PageStateView do nothing here.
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.LoginPresenter
import com.galravan.mangtan.app.utils.AgreementLinks
import com.galravan.mangtan.app.view.PageStateView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.klinker.android.link_builder.applyLinks

class PasswordLoginActivity : BaseActivity<LoginPresenter>(), PageStateView {
    override fun getLayoutId(): Int {
        return R.layout.act_pass_login
    }

    override fun initData(bundle: Bundle?) {
        BarUtils.setStatusBarLightMode(activity, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        var tvAgreement = findViewById<TextView>(R.id.tv_login_agreement)
        // Links built by AgreementLinks are applied to the agreement text so their phrases respond
        // to taps.
        tvAgreement.applyLinks(AgreementLinks.buildLightLinks())

        StatisticsReporter.reportEvent("ClickPwdLogin")
    }

    override fun initListeners() {
        super.initListeners()

        var tvForget = findViewById<TextView>(R.id.tv_password_forget)
        // Finishing after the start takes this screen off the back stack, so leaving the reset
        // screen does not return here.
        tvForget.setOnThrottledClick {
            ActivityUtils.startActivity(ResetPasswordActivity::class.java)
            finish()
        }

        var ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnThrottledClick {
            finish()
        }

        var tvLogin = findViewById<TextView>(R.id.tv_login_action)
        // Checks run in order: phone present, password present, phone a valid mobile number, agreement
        // ticked. The first failure shows its toast and returns, so one tap shows at most one
        // message and login is sent only when every check passes.
        tvLogin.setOnThrottledClick {
            var inputPhone = findViewById<EditText>(R.id.input_phone_num)
            if (inputPhone.text.isNullOrEmpty()) {
                showToast("请输入手机号")
                return@setOnThrottledClick
            }

            var inputPass = findViewById<EditText>(R.id.input_password)
            if (inputPass.text.isNullOrEmpty()) {
                showToast("请输入密码")
                return@setOnThrottledClick
            }

            // Same field as inputPhone, read as a String for both the format check and the form.
            // For example, 12345 fails isMobileExact and shows the format toast.
            var inputPhoneNum = findViewById<EditText>(R.id.input_phone_num).text.toString()
            if (!RegexUtils.isMobileExact(inputPhoneNum)) {
                showToast("手机号格式不正确")
                return@setOnThrottledClick
            }

            var checkTerms = findViewById<CheckBox>(R.id.check_agreement)
            if (!checkTerms.isChecked) {
                showToastRes(R.string.str_login_not_readed_agreement)
                return@setOnThrottledClick
            }

            // The arguments go in pairs: "Mobile" followed by the number, then "Password" followed
            // by the typed password.
            presenter.login(LoginForm("Mobile", inputPhoneNum, "Password", inputPass.text.toString()))
        }

        var checkVisible = findViewById<CheckBox>(R.id.check_password_visible)
        checkVisible.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                view: CompoundButton,
                isChecked: Boolean
            ) {
                // Checked shows the password as plain text through
                // HideReturnsTransformationMethod. Unchecked masks it again with
                // PasswordTransformationMethod.
                if (isChecked) {
                    var inputPass = findViewById<EditText>(R.id.input_password)
                    inputPass.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    var inputPass = findViewById<EditText>(R.id.input_password)
                    inputPass.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        })

        var checkTerms = findViewById<CheckBox>(R.id.check_agreement)
        // This listener only reports taps. The login handler reads the checkbox state itself when
        // it runs.
        checkTerms.setOnCheckedChangeListener(CheckTermsListener.instance)
    }

    override fun initPresenter() {
        presenter = LoginPresenter()
    }

    /**
     * Empty on this screen, as is onCountdownTick.
     */
    override fun onCountdownFinish() {
    }

    override fun onCountdownTick(seconds: Int) {
    }

}
