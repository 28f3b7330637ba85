/*
 * Shows a TipsDialog over the top activity, placed at the top of the screen, and tracks only the
 * latest dialog so that dismiss() closes it.
 */
package com.galravan.mangtan.base.utils

import com.galravan.mangtan.base.ui.dialog.TipsDialog
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

object TipsDialogManager {

    private var mCurrentDialog: TipsDialog? = null

    fun dismiss() {
        mCurrentDialog?.dismiss()
        mCurrentDialog = null
    }

    fun show(message: String) {
        val tipsDialog = TipsDialog(ActivityUtils.getTopActivity(), message)
        // Overwrites any earlier reference without dismissing that dialog.
        mCurrentDialog = tipsDialog
        val builder = XPopup.Builder(ActivityUtils.getTopActivity())
        builder.popupPosition(PopupPosition.Top)
        builder.asCustom(tipsDialog)
        tipsDialog.show()
    }
}
