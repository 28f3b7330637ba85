/*
 * Shows the order time and payment type from a CheckOrderResultInfo passed in the intent under
 * IntentParamKey.BEAN. Its button opens the order detail for bizId and closes this screen.
 * initPresenter does nothing here.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.ui.base.BaseActivity

class PaySuccessActivity : BaseActivity<DefaultPresenter>() {

    /**
     * Read from the intent on first access. If the extra is missing, both text views are set to
     * null and show nothing.
     */
    private val resultInfo: CheckOrderResultInfo? by lazy {
        intent.getParcelableExtra<CheckOrderResultInfo>(IntentParamKey.BEAN.name)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_order_fail
    }

    override fun initData(bundle: Bundle?) {
        var payTime = findViewById<TextView>(R.id.tv_pay_time)
        payTime.text = resultInfo?.orderTime

        var payWay = findViewById<TextView>(R.id.tv_pay_way)
        payWay.text = resultInfo?.payType
    }

    override fun initListeners() {
        super.initListeners()

        var tvGotoOrder = findViewById<TextView>(R.id.tv_goto_order)
        tvGotoOrder.setOnThrottledClick {
            var orderId = resultInfo?.bizId
            ActivityNavigator.openOrderDetail(orderId!!)
            finish()
        }
    }

    override fun initPresenter() {
    }

}
