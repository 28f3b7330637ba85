/*
 * Lists pay options in a dialog. Tapping an option posts a CallRechargeEvent carrying that
 * option's type on the default EventBus, then closes the dialog. Cancel only closes it.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.PayInfoAdapter
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.CallRechargeEvent
import com.galravan.mangtan.base.mvp.module.bean.PayInfoItem
import org.greenrobot.eventbus.EventBus

class RechargeOptionsDialog(context: Context, private val payOptions: MutableList<PayInfoItem>) :
    BasePresenterDialog<DefaultPresenter>(context) {

    /**
     * Starts with an empty list, so the recycler shows no options.
     */
    constructor(context: Context) : this(context, arrayListOf())

    override fun getImplLayoutId(): Int = R.layout.dialog_recharge_options

    override fun createPresenter() {
    }

    override fun onCreate() {
        super.onCreate()
        PayInfoAdapter(payOptions).run {
            findViewById<RecyclerView>(R.id.options_recycler).adapter = this
            // i is looked up in payOptions, the same list handed to the adapter, so position i
            // maps to the option that was tapped.
            setOnItemClickListener { _, _, i ->
                EventBus.getDefault().post(CallRechargeEvent(payOptions[i].type))
                dismiss()
            }
        }
        // Cancel dismisses the dialog without posting any event.
        findViewById<TextView>(R.id.tv_cancel).setOnThrottledClick {
            dismiss()
        }
    }
}
