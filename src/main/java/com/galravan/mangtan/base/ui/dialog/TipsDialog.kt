package com.galravan.mangtan.base.ui.dialog

import android.content.Context
import android.widget.TextView
import com.galravan.mangtan.base.R
import com.lxj.xpopup.core.PositionPopupView

/**
 * Shows a fixed message captured at construction. Layout base_content_dialog must contain
 * tv_content, or setting the text throws.
 */
class TipsDialog(context: Context, private val content: String) : PositionPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.base_content_dialog

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate() so the base setup has already run.
        findViewById<TextView>(R.id.tv_content).text = content
    }
}
