package com.galravan.mangtan.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A multi-line EditText inside a scrolling page: while its own text is longer than it can show, a
 * drag on it scrolls the text instead of the page around it.
 */
class ScrollWithEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        isVerticalScrollBarEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canScrollVertically(-1) || canScrollVertically(1)) {
            val released = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
            parent?.requestDisallowInterceptTouchEvent(!released)
        }
        return super.onTouchEvent(event)
    }
}
