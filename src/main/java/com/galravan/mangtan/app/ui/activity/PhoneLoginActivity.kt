/*
 * Runs the SMS-code login screen. The phone number is checked locally, then LoginPresenter is
 * asked to start a countdown and send a code, and finally a LoginForm with the phone and code is
 * submitted. The presenter reports back through onCountdownTick and onCountdownFinish. These
 * rewrite the send-code button's label and later re-enable it, so the button and the presenter's
 * countdown share state.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.LoginPresenter
import com.galravan.mangtan.app.view.PageStateView
import com.galravan.mangtan.app.utils.AgreementLinks
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.klinker.android.link_builder.applyLinks
import kotlinx.android.synthetic.main.activity_phone_login.*

/**
 * tip:验证码登录界面
 */
class PhoneLoginActivity : BaseActivity<LoginPresenter>(), PageStateView {

    /**
     * tip:恢复获取验证码按钮
     */
    override fun onCountdownFinish() {
        // The label is reset too, because onCountdownTick left countdown text on the button.
        tv_get_verify_code.isEnabled = true
        tv_get_verify_code.text = getString(R.string.get_verify_code)
    }

    /**
     * tip:验证码倒计时回调
     */
    override fun onCountdownTick(seconds: Int) {
        // The seconds left fill the argument of send_verify_code_message.
        tv_get_verify_code.text =
                getString(R.string.send_verify_code_message, seconds)
    }

    override fun initData(bundle: Bundle?) {
        // Both bars from actionBarHost are hidden, so the only way back on this screen is the
        // layout's own iv_back.
        BarUtils.setStatusBarLightMode(activity, false)
        actionBarHost.setStatusBarVisibility(false)
        actionBarHost.setTitleBarVisibility(false)

        // 使用 LinkBuilder 构建可点击协议链接
        tv_login_agreement.applyLinks(AgreementLinks.buildLightLinks())
    }

    override fun initListeners() {
        super.initListeners()
        // 返回上一界面
        iv_back.setOnThrottledClick {
            // onBackPressed is passed as the trailing lambda of reportEvent rather than called
            // directly, so whether and when it runs depends on the reporter.
            StatisticsReporter.reportEvent("ClickLoginCancel") {
                onBackPressed()
            }
        }
        // 跳转到密码登录界面
        tv_password_login.setOnThrottledClick {
            ActivityUtils.startActivity(PasswordLoginActivity::class.java)
            // finish() removes this screen, so switching between the two login screens replaces
            // one with the other instead of stacking them.
            finish()
        }
        // 发送验证码
        tv_get_verify_code.setOnThrottledClick {
            // 验证手机号
            if (input_phone_num.text.isNullOrEmpty()) {
                showToast("请输入手机号")
                return@setOnThrottledClick
            }
            // The empty check runs first so an empty field gets its own message. isMobileExact
            // then rejects any other text that is not a complete mobile number.
            if (!RegexUtils.isMobileExact(input_phone_num.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnThrottledClick
            }
            // Disabled before the request so repeated taps cannot send more codes during the
            // countdown; onCountdownFinish is the only place here that re-enables it.
            tv_get_verify_code.isEnabled = false
            // The countdown starts before the SMS request; its ticks arrive in onCountdownTick and
            // overwrite the button label.
            presenter.startCountdown()
            presenter.sendSmsCode(input_phone_num.text.toString())
        }

        // 登录
        tv_login_action.setOnThrottledClick {
            // 验证手机号
            if (input_phone_num.text.isNullOrEmpty()) {
                showToast("请输入手机号")
                return@setOnThrottledClick
            }
            // 验证验证码
            if (input_verify_code.text.isNullOrEmpty()) {
                showToast("请输入验证码")
                return@setOnThrottledClick
            }
            // The checks run in a fixed order (empty phone, empty code, phone format, agreement),
            // and only the first failure is shown.
            if (!RegexUtils.isMobileExact(input_phone_num.text.toString())) {
                showToast("手机号格式不正确")
                return@setOnThrottledClick
            }
            if (!check_agreement.isChecked) {
                showToastRes(R.string.agree_user_agreement_please)
                return@setOnThrottledClick
            }

            // The text is read again only after every check has passed, so both values are
            // non-empty here.
            val phone = input_phone_num.text.toString()
            val verify = input_verify_code.text.toString()
            // The literals "Mobile" and "Code" are fixed for this screen. Only the phone and the
            // named code argument change between logins.
            presenter.login(LoginForm("Mobile", phone, "Code", code = verify))
        }

        check_agreement.setOnCheckedChangeListener(CheckTermsListener.instance)
    }


    override fun initPresenter() {
        // Every click handler above calls into presenter, so it must be assigned before any of
        // those clicks can fire.
        presenter = LoginPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_phone_login
}
