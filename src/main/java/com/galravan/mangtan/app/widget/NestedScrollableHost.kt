/*
 * Wraps the scrollable first child inside a ViewPager2 and decides, gesture by gesture, whether
 * the pager may take the touches. onInterceptTouchEvent runs handleParentIntercept on each event
 * and then falls back to the default behaviour. handleParentIntercept finds the nearest ViewPager2
 * ancestor and acts only if the child can scroll along the pager's axis. On down it records the
 * start point and blocks the ancestors from intercepting. On move it compares the distances from
 * that point, then either releases the ancestors or keeps blocking them, based on the dominant
 * direction and whether the child can still scroll.
 */
package com.galravan.mangtan.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.sign

/**
 * 包裹ViewPager2内的可滚动子布局，协调父子布局的滑动冲突
 */
class NestedScrollableHost
    : FrameLayout {

    // The touch slop is the distance a finger must travel before the motion counts as a drag; both
    // constructors set it the same way.
    constructor(context: Context) : super(context) {
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledTouchSlop
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(
        context,
        attrs
    ) {
        val conf = ViewConfiguration.get(context)
        touchSlop = conf.scaledTouchSlop
    }

    // Property initializers run before the secondary constructor bodies, so this 0 is replaced by
    // the slop set there.
    private var touchSlop = 0
    private var touchStartX = 0F
    private var touchStartY = 0F

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Negating the sign maps a finger moving right or down (positive delta) to scrolling
        // toward the start (-1); a zero delta gives direction 0.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> getChild()?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleParentIntercept(ev: MotionEvent) {
        getParentViewPager()?.let { viewPager ->
            val movingOrientation = viewPager.orientation
            // If the child cannot scroll either way along the pager's axis, the ancestors are left
            // free to intercept.
            if (canChildScroll(movingOrientation, -1F) || canChildScroll(movingOrientation, 1F)) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = ev.x
                        touchStartY = ev.y
                        // Ancestors are blocked on down so that the pager cannot take the gesture
                        // before its direction is known.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - touchStartX
                        val dy = ev.y - touchStartY
                        val isHorizontalOrientation = movingOrientation == ViewPager2.ORIENTATION_HORIZONTAL
                        // Motion along the pager's axis is halved. For example, on a horizontal
                        // pager, dx = 20 and dy = 15 give scaled 10 and 15, so the gesture counts
                        // as vertical and the ancestors are released.
                        val scaledDX = Math.abs(dx) * if (isHorizontalOrientation) .5f else 1f
                        val scaledDY = Math.abs(dy) * if (isHorizontalOrientation) 1f else .5f
                        // Nothing changes until the scaled movement exceeds the slop, so the
                        // earlier block from down stays in place.
                        if (scaledDX > touchSlop || scaledDY > touchSlop) {
                            if (isHorizontalOrientation == (scaledDY > scaledDX)) {
                                // 手指滑动方向与viewpager允许滑动方向垂直时，允许父布局拦截事件
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                // Once the child can no longer scroll in the finger's direction,
                                // the pager takes over, letting a swipe at the child's edge change
                                // the page.
                                if (canChildScroll(
                                        movingOrientation,
                                        if (isHorizontalOrientation) dx else dy
                                    )
                                ) {
                                    // 子项可以滚动，拦截事件
                                    parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    // 子项不能滚动，事件不拦截，父view自己处理
                                    parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Only the first child is considered.
    private fun getChild() = if (childCount > 0) getChildAt(0) else null

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        // Climbs through the ancestors that are not a ViewPager2; if none is found, null is
        // returned and handleParentIntercept does nothing.
        while (v != null && v !is ViewPager2) v = v.parent as? View
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleParentIntercept(ev)
        // This view never intercepts events itself; it only steers whether its ancestors may.
        return super.onInterceptTouchEvent(ev)
    }

}
