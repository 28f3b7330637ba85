/*
 * Shows the order time and pay type of a just-placed delivery order passed in the intent. It
 * offers two exits, to that order's detail or to the user's warehouse, and each one closes this
 * screen afterwards.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseActivity

class DeliverySuccessActivity : BaseActivity<DefaultPresenter>() {

    /**
     * Read once, on first access, from the BEAN extra. It is null when the extra is missing, and
     * then both text views are set to null.
     */
    private val orderInfo: CheckOrderResultInfo? by lazy {
        intent.getParcelableExtra(IntentParamKey.BEAN.name)
    }

    override fun getLayoutId() = R.layout.com_delivery_success_activity

    override fun initPresenter() {

    }

    override fun initData(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_time).run {
            text = orderInfo?.orderTime
        }

        findViewById<TextView>(R.id.tv_delivery_way).run {
            text = orderInfo?.payType
        }

    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_goto_order).setOnThrottledClick {
            // Requires orderInfo and its bizId to be non-null, otherwise the !! throws before
            // navigation.
            ActivityNavigator.openOrderDetail(orderInfo?.bizId!!)
            finish()
        }
        findViewById<TextView>(R.id.tv_goto_warehouse).setOnThrottledClick {
            ActivityNavigator.openMyWarehouse()
            finish()
        }
    }
}
