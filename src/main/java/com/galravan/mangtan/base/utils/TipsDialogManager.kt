package com.galravan.mangtan.base.utils

import com.galravan.mangtan.base.ui.dialog.TipsDialog
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.a.a_2
import com.lxj.xpopup.enums.PopupPosition

object TipsDialogManager {

    /**
     * Only the most recent dialog is tracked; a new show replaces this reference.
     */
    private var mCurrentDialog: TipsDialog? = null

    fun dismiss() {
        mCurrentDialog?.s0()
        // Clearing the reference makes repeated dismiss calls no-ops.
        mCurrentDialog = null
    }

    fun show(message: String) {
        // Uses the top activity at call time, so that activity must be present.
        val tipsDialog = TipsDialog(ActivityUtils.getTopActivity(), message)
        mCurrentDialog = tipsDialog
        val builder = a_2(ActivityUtils.getTopActivity())
        builder.i(PopupPosition.Top)
        builder.b(tipsDialog)
        tipsDialog.J0()
    }
}
