/*
 * Reports ClickCheckTerms only when the checkbox is pressed as its state changes, so calling
 * setChecked from code reports nothing.
 */
package com.galravan.mangtan.app.ui.activity

import android.widget.CompoundButton
import com.galravan.mangtan.base.utils.StatisticsReporter

/**
 * 用户手动勾选协议时上报点击事件
 */
object TermsCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isPressed) {
            StatisticsReporter.reportEvent("ClickCheckTerms")
        }
    }
}
