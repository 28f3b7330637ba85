package com.galravan.mangtan.app.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells listeners when the soft keyboard of an activity opens or closes, and how tall it is. It
 * compares the window's visible frame with the height of its root view on each layout; more than
 * a quarter of the height hidden counts as the keyboard. It stops when the activity is destroyed.
 */
class SoftKeyboardObserver private constructor(activity: Activity) {

    interface SoftKeyboardListener {
        fun onKeyboardChanged(isShown: Boolean, keyboardHeight: Int)
    }

    private val rootView: View = activity.window.decorView
    private val listeners = mutableListOf<SoftKeyboardListener>()
    private var keyboardShown = false
    private var keyboardHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val height = rootView.height
        val hidden = height - visible.bottom
        val shown = height > 0 && hidden > height / 4
        val newHeight = if (shown) hidden else 0
        if (shown != keyboardShown || newHeight != keyboardHeight) {
            keyboardShown = shown
            keyboardHeight = newHeight
            listeners.toList().forEach { it.onKeyboardChanged(shown, newHeight) }
        }
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) stop()
            })
        }
    }

    fun addListener(listener: SoftKeyboardListener): SoftKeyboardObserver {
        listeners.add(listener)
        return this
    }

    private fun stop() {
        listeners.clear()
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        /** Starts watching the keyboard of activity. */
        @JvmStatic
        fun observe(activity: Activity): SoftKeyboardObserver {
            return SoftKeyboardObserver(activity)
        }
    }
}
