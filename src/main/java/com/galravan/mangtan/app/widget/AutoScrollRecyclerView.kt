/*
 * A horizontal list with a 10 dp start offset that scrolls itself 3 px every 30 ms once
 * startAutoScroll is called. The ticks come from an Rx interval moved onto the main thread, and
 * they continue until stopAutoScroll disposes the subscription. Setting mUserInputEnabled to false
 * blocks touch input.
 */
package com.galravan.mangtan.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.widget.decoration.StartOffsetDecoration
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class AutoScrollRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(
    context, attrs
) {

    constructor(context: Context) : this(context, null)

    private val scrollStep = 3
    private val scrollIntervalMs = 30L
    private var timerDisposable: Disposable? = null
    var mUserInputEnabled = true

    init {
        layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        addItemDecoration(StartOffsetDecoration(SizeUtils.dp2px(10f)))
    }

    fun startAutoScroll() {
        // Disposes any running timer first, so repeated starts never stack timers and multiply the
        // speed.
        stopAutoScroll()
        timerDisposable = Flowable.interval(0, scrollIntervalMs, TimeUnit.MILLISECONDS)
            .compose(RxUtils.ioToMainTransformer())
            .subscribe {
                // 3 px every 30 ms is about 100 px per second.
                scrollBy(scrollStep, 0)
            }
    }

    fun stopAutoScroll() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false drops the whole gesture, so the children receive no touches either.
        return if (mUserInputEnabled) super.dispatchTouchEvent(event) else false
    }
}
