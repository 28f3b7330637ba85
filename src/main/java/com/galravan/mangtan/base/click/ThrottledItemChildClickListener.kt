/*
 * Applies the same 500 ms throttle to adapter item-child clicks and forwards accepted ones to
 * onThrottledItemChildClick.
 */
package com.galravan.mangtan.base.click

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import java.util.Calendar

abstract class ThrottledItemChildClickListener : OnItemChildClickListener {

    /**
     * There is one timestamp per listener instance, so the window is shared across every position
     * and child view of the adapter it is attached to.
     */
    private var lastClickTime: Long = 0
    private val debounceInterval: Int = 500

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTime = Calendar.getInstance().timeInMillis
        if (currentTime - lastClickTime >= debounceInterval) {
            lastClickTime = currentTime
            onThrottledItemChildClick(adapter, view, position)
        }
    }

    abstract fun onThrottledItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    )
}
