/*
 * Shows the outcome of a real-name check, taken from a RealAuthResultInfo passed in the intent
 * under the BEAN key. On success it shows the success icon and a thank-you text and hides the
 * retry action. On failure it shows the failed icon and the messageTip reason and shows a retry
 * action that simply finishes this screen.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.makeGone
import com.galravan.mangtan.base.click.makeVisible
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.RealAuthResultInfo
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.SoftInputResizer
import org.jetbrains.anko.imageResource

class RealAuthResultActivity : BaseActivity<DefaultPresenter>() {

    /**
     * Read once on first access and cached; if the extra is absent this yields null, and the !! in
     * initData then throws.
     */
    private val resultLazy by lazy {
        intent.getParcelableExtra<RealAuthResultInfo>(IntentParamKey.BEAN.name)
    }

    override fun initData(savedInstanceState: Bundle?) {
        SoftInputResizer.attach(this)
        setTitle("实名认证")
        // The lazy value means both calls in the failure branch see the same object.
        if (getResultInfo()!!.isSuccess) {
            findViewById<ImageView>(R.id.iv_auth_result).imageResource = R.drawable.ic_auth_success
            findViewById<TextView>(R.id.tv_auth_result).text = "感谢您的信任与支持"
            findViewById<TextView>(R.id.tv_auth_again_action).makeGone()
        } else {
            findViewById<ImageView>(R.id.iv_auth_result).imageResource = R.drawable.ic_auth_failed
            findViewById<TextView>(R.id.tv_auth_result).text = "原因：${getResultInfo()!!.messageTip}"
            findViewById<TextView>(R.id.tv_auth_again_action).makeVisible()
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_auth_again_action).setOnThrottledClick {
            // When this screen was opened from the fill-in screen's error path, finishing returns
            // the user to that still-open form.
            finish()
        }
    }

    override fun initPresenter() {
        mPresenter = DefaultPresenter()
    }

    private fun getResultInfo(): RealAuthResultInfo? {
        return resultLazy
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_auth_result
    }
}
