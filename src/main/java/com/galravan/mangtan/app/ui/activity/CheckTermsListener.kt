/*
 * Reports a ClickCheckTerms statistics event when the user presses the agreement checkbox, through
 * one shared listener instance.
 */
package com.galravan.mangtan.app.ui.activity

import android.widget.CompoundButton
import com.galravan.mangtan.base.utils.StatisticsReporter

internal class CheckTermsListener : CompoundButton.OnCheckedChangeListener {
    companion object {
        val instance = CheckTermsListener()
    }

    override fun onCheckedChanged(
        view: CompoundButton,
        isChecked: Boolean
    ) {
        // isPressed filters out changes made in code with setChecked, which also fire this
        // callback.
        if (view.isPressed) {
            StatisticsReporter.reportEvent(
                "ClickCheckTerms"
            )
        }
    }
}
