/*
 * Collects a name and an ID card number, then runs a real-name check through AccountPresenter
 * followed by a face scan. The submit button is enabled only while both fields have text.
 * Submitting needs at least 18 ID characters and sends the inputs along with the ZIM meta info.
 * The presenter then calls back in order: showRealAuthResult starts face verification with the
 * returned certifyId, and its callback asks the presenter for the final outcome, which arrives as
 * onRealAuthPassed or showError. Both outcomes open RealAuthResultActivity, but only success
 * closes this screen.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.AccountPresenter
import com.galravan.mangtan.app.utils.ZimMetaInfoProvider
import com.galravan.mangtan.app.view.MineView
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.FinishSettingActEvent
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RealAuthResultInfo
import com.galravan.mangtan.base.mvp.module.response.ApiException
import com.galravan.mangtan.base.mvp.module.response.HError
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.blankj.utilcode.util.ActivityUtils
import org.greenrobot.eventbus.EventBus

class RealAuthFillInformationActivity : BaseActivity<AccountPresenter>(), MineView {

    override fun getLayoutId() = R.layout.activity_real_auth_fill_information

    override fun initPresenter() {
        mPresenter = AccountPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("实名认证")

        // Only afterTextChanged does work, so the button state is recalculated after every edit of
        // either field; the other two callbacks are intentionally empty.
        findViewById<EditText>(R.id.input_name).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable) {
                updateSubmitButton()
            }
        })



        findViewById<EditText>(R.id.input_id_card).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(editable: Editable) {
                updateSubmitButton()
            }
        })
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_submit_action).setOnThrottledClick {
            // Only a minimum length is checked here: 17 characters shows the toast and sends
            // nothing, while 18 or more characters go to the presenter unchanged.
            if (findViewById<EditText>(R.id.input_id_card).text.length <18) {
                showToast("身份证号位数有误")
                return@setOnThrottledClick
            }
            // Name and ID are sent exactly as typed, with no trimming, together with the
            // face-verification meta info.
            mPresenter.submitRealAuth(
                findViewById<EditText>(R.id.input_name).text.toString(),
                findViewById<EditText>(R.id.input_id_card).text.toString(),
                ZimMetaInfoProvider.getMetaInfo()
            )
        }
    }

    /**
     * Whitespace counts as content, so a field holding only spaces still enables the button.
     */
    private fun updateSubmitButton() {
        findViewById<TextView>(R.id.tv_submit_action).isEnabled =
            findViewById<EditText>(R.id.input_name).text.isNotEmpty() && findViewById<EditText>(R.id.input_id_card).text.isNotEmpty()

    }

    /**
     * Called by the presenter after submitRealAuth succeeds; the certifyId from that response
     * identifies the face-scan session.
     */
    override fun showRealAuthResult(result: RealAuthResultInfo) {
        //开启刷脸
        val certifyId: String = result.certifyId
        // The callback ignores its result argument and always asks the presenter to load the final
        // verdict, then returns true.
        ZIMFacadeBuilder.create(mContext).verify(certifyId, true) { _ ->
            mPresenter.loadRealAuthResult()
            true
        }

    }

    /**
     * HError and ApiException supply their own message, and any other exception falls back to the
     * fixed name/ID mismatch text. This screen stays open beneath the result screen, so retrying
     * from there returns to the filled-in form.
     */
    override fun showError(e: java.lang.Exception) {
        val errorMsg = if (e is HError) {
            e.errorMsg
        } else if (e is ApiException) {
            e.errorMsg
        } else {
            "姓名与身份证号不匹配"
        }
        val bundle = Bundle()
        bundle.putParcelable(IntentParamKey.BEAN.name, RealAuthResultInfo(messageTip = errorMsg))
        ActivityUtils.startActivity(bundle, RealAuthResultActivity::class.java)
    }

    override fun onRealAuthPassed() {
        // The event is posted before finishing so that subscribers elsewhere can close their own
        // screens; the result screen is then started with isSuccess set to true.
        EventBus.getDefault().post(FinishSettingActEvent())
        finish()
        val bundle = Bundle().apply {
            putParcelable(IntentParamKey.BEAN.name, RealAuthResultInfo(isSuccess = true))
        }
        ActivityUtils.startActivity(bundle, RealAuthResultActivity::class.java)
    }
}
