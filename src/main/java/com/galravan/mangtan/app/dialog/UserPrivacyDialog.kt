package com.galravan.mangtan.app.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.a0
import com.blankj.utilcode.util.b0
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.g0
import com.blankj.utilcode.util.z
import com.galravan.mangtan.R
import com.galravan.mangtan.app.MyApp
import com.galravan.mangtan.app.utils.AgreementLinks
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.lxj.xpopup.core.CenterPopupView

/**
 * onConfirmClick runs after the agreement flag is written and third-party init has been called.
 */
class UserPrivacyDialog(
    context: Context,
    private val onConfirmClick: () -> Unit
) : CenterPopupView(context) {

    override fun E0() {
        super.E0()
        com.klinker.android.link_builder.a.a(findViewById<TextView>(R.id.tv_content), AgreementLinks.buildDarkLinks())
        findViewById<TextView>(R.id.tv_cancel).setOnThrottledClick {
            // On disagree, the follow-up calls are passed as reportEvent's callback. On agree, the
            // report takes no callback.
            StatisticsReporter.reportEvent("DisagreeTerms") {
                d_2.a()
                s0()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnThrottledClick {
            StatisticsReporter.reportEvent("AgreeTerms")
            // Written before initThirdParty and onConfirmClick are called.
            z.c().m("KEY_SHOW_USER_PRIVACY_DIALOG", true)

            (g0.a() as MyApp).initThirdParty()

            onConfirmClick()
            s0()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_user_privacy
    }

    override fun getPopupWidth(): Int {
        // Leaves a 32f margin on each side: a0.c() minus twice b0.a(32f).
        return a0.c() - b0.a(32f) * 2
    }
}
