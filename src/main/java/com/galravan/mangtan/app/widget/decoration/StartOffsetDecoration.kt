/*
 * Adds a left offset of startOffset to every item except the one at layout position 0, and leaves
 * the other sides unchanged.
 */
package com.galravan.mangtan.app.widget.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 除第一个Item外，对每个Item设置左Margin
 */
class StartOffsetDecoration(private val startOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 keeps outRect as it was passed in.
        if (parent.getChildLayoutPosition(view) != 0) {
            outRect.left = startOffset
        }
    }
}
