package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.ImageView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.a
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

class InviteLuckyBagOpenDialog(context: Context) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int =
        2131427459

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun E0() {
        super.E0()
        findViewById<ImageView>(R.id.iv_close).setOnThrottledClick {
            s0()
        }
        // A new InviteLuckyBagOpenResultDialog is built on every tap, and J0 is called on it
        // before s0 runs on this dialog.
        findViewById<ImageView>(R.id.iv_lucky_bag_ready).setOnThrottledClick {
            val builder = com.lxj.xpopup.a.a_2(context)
            val resultDialog: BasePopupView = InviteLuckyBagOpenResultDialog(context)
            builder.b(resultDialog)
            resultDialog.J0()
            s0()
        }
    }
}
