/*
 * Gives each RecyclerView item fixed spacing on all four sides, except that the item at layout
 * position 0 gets no left spacing.
 */
package com.galravan.mangtan.app.widget.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Item间距分割线，第一个Item左边距为0
 * @param left 左
 * @param top 上
 * @param right 右
 * @param bottom 下
 */
class SpacingDecoration(private val left: Int,
                        private val top: Int, private val right: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Uses the item's layout position, where 0 is the first item in the layout.
        val isFirst = parent.getChildLayoutPosition(view) == 0
        outRect.left = if (isFirst) 0 else left
        outRect.top = top
        outRect.right = right
        outRect.bottom = bottom
    }
}
