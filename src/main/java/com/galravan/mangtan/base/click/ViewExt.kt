/*
 * These extensions wrap lambdas in the throttled listeners and switch View visibility, returning
 * the view so calls can chain.
 */
package com.galravan.mangtan.base.click

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.setOnItemChildClickThrottled(listener: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
    // Each call creates a new listener, so every adapter or view gets its own 500 ms window.
    this.setOnItemChildClickListener(object : ThrottledItemChildClickListener() {
        override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            listener(adapter, view, position)
        }
    })
}

fun View.setOnThrottledClick(listener: (View) -> Unit) {
    this.setOnClickListener(object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            listener(v)
        }
    })
}

fun View.makeVisible(): View {
    visibility = View.VISIBLE
    return this
}

/**
 * GONE frees the view's layout space while INVISIBLE keeps it, and isVisible is true only for
 * VISIBLE.
 */
fun View.makeGone(): View {
    visibility = View.GONE
    return this
}

fun View.makeInvisible(): View {
    visibility = View.INVISIBLE
    return this
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}
