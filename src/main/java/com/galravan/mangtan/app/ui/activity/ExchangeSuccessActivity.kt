/*
 * Shows the exchange success screen with two buttons, one opening the user's warehouse and one
 * opening the main tab.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity

/**
 * 兑换成功页面
 */
class ExchangeSuccessActivity : BaseActivity<DefaultPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_success
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initListeners() {
        super.initListeners()

        // Each button calls finish after navigating, so this success page is removed and back
        // navigation does not return to it.
        findViewById<TextView>(R.id.tv_goto_warehouse).setOnThrottledClick {
            ActivityNavigator.openMyWarehouse()
            finish()
        }

        findViewById<TextView>(R.id.tv_goto_home).setOnThrottledClick {
            ActivityNavigator.openMainTab()
            finish()
        }
    }

    override fun initPresenter() {}
}
