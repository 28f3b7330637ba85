/*
 * Asks the user to accept the privacy terms and turns the content text's agreement references into
 * links. Declining reports an event, then exits the app and closes the dialog inside the report
 * callback. Accepting reports an event, stores the acceptance flag, initializes third-party code,
 * and then runs the caller's callback before dismissing.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.MyApp
import com.galravan.mangtan.app.utils.AgreementLinks
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.lxj.xpopup.core.CenterPopupView
import com.klinker.android.link_builder.applyLinks

class UserPrivacyDialog(
    context: Context,
    private val onConfirmClick: () -> Unit
) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_content).applyLinks(AgreementLinks.buildDarkLinks())
        findViewById<TextView>(R.id.tv_cancel).setOnThrottledClick {
            // Exit and dismiss run inside the block passed to reportEvent, so they happen only
            // when reportEvent invokes that block.
            StatisticsReporter.reportEvent("DisagreeTerms") {
                AppUtils.exitApp()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnThrottledClick {
            StatisticsReporter.reportEvent("AgreeTerms")
            // The acceptance is stored under this key before the third-party setup and the
            // caller's callback run.
            SPUtils.getInstance().put("KEY_SHOW_USER_PRIVACY_DIALOG", true)

            (Utils.getApp() as MyApp).initThirdParty()

            // Runs after initThirdParty, so the caller's code executes with that setup already
            // done.
            onConfirmClick()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_user_privacy
    }

    override fun getPopupWidth(): Int {
        // Leaves a 32f margin on each side: the screen width minus twice dp2px(32f).
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f) * 2
    }
}
