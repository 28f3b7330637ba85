/*
 * Shows a centred popup whose body is a WebView loaded with the box-tips URL from the app config,
 * and whose width leaves a margin on both sides. Cancel only closes the popup, while confirm also
 * stores a true flag in shared preferences first.
 */
package com.galravan.mangtan.app.dialog

import android.content.Context
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.R
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.lxj.xpopup.core.CenterPopupView

class BoxTipsDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_box_tips
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_cancel).let {
            it.setOnThrottledClick {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_confirm).let {
            it.setOnThrottledClick {
                // Only the confirm button writes this flag, so closing with cancel leaves any
                // earlier stored value unchanged.
                SPUtils.getInstance().put("KEY_SHOW_BOX_TIPS_DIALOG", true)
                dismiss()
            }
        }

        findViewById<WebView>(R.id.web_content).let {
            // The URL is read from AppState.configInfo once, when the popup is created; later
            // config changes do not reload the page.
            it.loadUrl(AppState.configInfo.boxTipsUrl)
        }
    }

    override fun getPopupWidth(): Int {
        // Width is the screen width less one dp2px(32f) on each side.
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f) * 2
    }
}
