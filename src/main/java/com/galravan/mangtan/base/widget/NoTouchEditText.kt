/*
 * An EditText that ignores touch while disabled: onTouchEvent returns false without reaching the
 * base handler unless the view is enabled.
 */
package com.galravan.mangtan.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

class NoTouchEditText @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return isEnabled && super.onTouchEvent(event)
    }

}
