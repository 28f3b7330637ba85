/*
 * Lets the user type an invite code and send it through InvitePresenter. The result comes back in
 * onInviteCodeSubmitted, which shows a toast and closes the screen only on success.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.InvitePresenter
import com.galravan.mangtan.app.view.InviteView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import com.blankj.utilcode.util.KeyboardUtils

class InputInvitedCodeActivity : BaseActivity<InvitePresenter>(), InviteView {

    override fun onInviteCodeSubmitted(success: Boolean) {
        // On failure this method does nothing, so the screen stays open with the code still
        // entered.
        if(success) {
            showToast("提交成功")
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("输入邀请码")
        // Opens the keyboard on the code field as soon as the screen is set up.
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.input_invite_code))
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.iv_submit).setOnThrottledClick {

            // Only an empty field is rejected, so a code of spaces is still submitted.
            if(findViewById<EditText>(R.id.input_invite_code).text.isNullOrEmpty()){
                showToast("请输入邀请码")
                return@setOnThrottledClick
            }

            presenter.submitInviteCode(findViewById<EditText>(R.id.input_invite_code).text.toString())
        }
    }

    override fun initPresenter() {
        presenter = InvitePresenter()
    }

    override fun getLayoutId(): Int = R.layout.app_activity_invite_code
}
