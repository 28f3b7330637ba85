// Stand-in for SpannedGridLayoutManager (com.arasthel:spannedgridlayoutmanager 3.0.2, not served).
package com.arasthel.spannedgridlayoutmanager

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of square cells, `spans` across (columns for VERTICAL, rows for HORIZONTAL); each item covers the
 * cells its SpanSize asks for (1×1 without a lookup) and goes in the first free place, scanning line by line.
 * Scrolls along the orientation; with a wrap-content size every item is laid out.
 */
open class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL, HORIZONTAL }

    /**
     * The library's SpanSizeLookup is an open class built around a lookup function, not a fun
     * interface as in this stub.
     */
    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize
    }

    var spanSizeLookup: SpanSizeLookup? = null
        set(value) {
            field = value
            requestLayout()
        }

    private val vertical get() = orientation == Orientation.VERTICAL
    private var cells = ArrayList<Rect>()   // per item, in cells: left = lane, top = line
    private var lines = 0
    private var scroll = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun canScrollVertically() = vertical

    override fun canScrollHorizontally() = !vertical

    private fun cellSize(): Int {
        val across = if (vertical) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        return maxOf(across, 0) / maxOf(spans, 1)
    }

    private fun viewport(): Int {
        val mode = if (vertical) heightMode else widthMode
        if (mode != View.MeasureSpec.EXACTLY) return Int.MAX_VALUE
        return if (vertical) height - paddingTop - paddingBottom else width - paddingLeft - paddingRight
    }

    /** Places every item: the first (line, lane) where its lanes × lines are all free. */
    private fun place(count: Int) {
        cells = ArrayList(count)
        val taken = ArrayList<BooleanArray>()
        fun free(line: Int, lane: Int) = line >= taken.size || !taken[line][lane]
        lines = 0
        for (position in 0 until count) {
            val size = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            val across = (if (vertical) size.width else size.height).coerceIn(1, spans)
            val along = maxOf(if (vertical) size.height else size.width, 1)
            var line = 0
            var lane = 0
            search@ while (true) {
                for (l in 0..spans - across) {
                    if ((line until line + along).all { y -> (l until l + across).all { x -> free(y, x) } }) {
                        lane = l
                        break@search
                    }
                }
                line++
            }
            while (taken.size < line + along) taken.add(BooleanArray(spans))
            for (y in line until line + along) for (x in lane until lane + across) taken[y][x] = true
            cells.add(Rect(lane, line, lane + across, line + along))
            lines = maxOf(lines, line + along)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0) {
            scroll = 0
            return
        }
        place(state.itemCount)
        scroll = scroll.coerceIn(0, maxScroll())
        fill(recycler)
    }

    private fun maxScroll(): Int {
        val view = viewport()
        return if (view == Int.MAX_VALUE) 0 else maxOf(lines * cellSize() - view, 0)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        val cell = cellSize()
        val view = viewport()
        val insets = Rect()
        for ((position, c) in cells.withIndex()) {
            val start = c.top * cell - scroll
            val end = c.bottom * cell - scroll
            if (end <= 0 || start >= view) continue
            val child = recycler.getViewForPosition(position)
            addView(child)
            calculateItemDecorationsForChild(child, insets)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val left: Int
            val top: Int
            val w: Int
            val h: Int
            if (vertical) {
                left = paddingLeft + c.left * cell; top = paddingTop + start; w = c.width() * cell; h = c.height() * cell
            } else {
                left = paddingLeft + start; top = paddingTop + c.left * cell; w = c.height() * cell; h = c.width() * cell
            }
            val cw = maxOf(w - insets.left - insets.right - lp.leftMargin - lp.rightMargin, 0)
            val ch = maxOf(h - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin, 0)
            child.measure(
                View.MeasureSpec.makeMeasureSpec(cw, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ch, View.MeasureSpec.EXACTLY)
            )
            layoutDecoratedWithMargins(child, left, top, left + w, top + h)
        }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        if (childCount == 0) return 0
        val target = (scroll + delta).coerceIn(0, maxScroll())
        val moved = target - scroll
        scroll = target
        detachAndScrapAttachedViews(recycler)
        fill(recycler)
        return moved
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        if (vertical) scrollBy(dy, recycler) else 0

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        if (vertical) 0 else scrollBy(dx, recycler)
}
