/*
 * Shows a centered popup that stretches to the full screen width. The close icon dismisses it, and
 * tapping the lucky bag shows InviteLuckyBagOpenResultDialog and then dismisses this one.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.ImageView
import com.galravan.mangtan.R
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

class InviteLuckyBagOpenDialog(context: Context) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int =
        R.layout.dialog_invite_lucky_bag_open

    /**
     * Makes the popup's maximum width the full screen width rather than the popup library's
     * default limit.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
        // A new InviteLuckyBagOpenResultDialog is built on every tap, and show() is called on it
        // before s0 runs on this dialog.
        findViewById<ImageView>(R.id.iv_lucky_bag_ready).setOnThrottledClick {
            val builder = XPopup.Builder(context)
            val resultDialog: BasePopupView = InviteLuckyBagOpenResultDialog(context)
            builder.asCustom(resultDialog)
            resultDialog.show()
            dismiss()
        }
    }
}
