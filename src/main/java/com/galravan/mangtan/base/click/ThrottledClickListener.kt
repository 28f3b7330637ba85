/*
 * Passes a click to onThrottledClick only when 500 ms have passed since the last accepted click.
 */
package com.galravan.mangtan.base.click

import android.view.View
import java.util.Calendar

abstract class ThrottledClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0
    private val debounceInterval: Int = 500

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // Only accepted clicks reset lastClickTime, so rapid taps don't push the wait further out.
        if (currentTime - lastClickTime >= debounceInterval) { // 防止快速点击
            lastClickTime = currentTime
            onThrottledClick(v)
        }
    }

    abstract fun onThrottledClick(v: View)
}
