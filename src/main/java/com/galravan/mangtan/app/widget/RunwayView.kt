/*
 * Shows RunwayInfo items as a horizontal marquee that repeats without end and moves one item at a
 * time. When an item attaches, the adapter slides it in from the right. When that ends, the item
 * waits, slides out to the left, and the list scrolls to the next position, whose attachment
 * starts the cycle again. isAnimating stops a second slide-in from starting while one item is on
 * stage, and scrollIndex counts the steps. New data is queued through hasPendingData and applied
 * between steps or in resetScroll; refresh resets the marquee and then restarts it.
 */
package com.galravan.mangtan.app.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galravan.mangtan.R
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.widget.WebpGifView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daimajia.androidanimations.library.BaseViewAnimator
import com.daimajia.androidanimations.library.YoYo

class RunwayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RecyclerView(context, attrs) {
    /** 正常滚动延迟 */
    private val normalDelay = 1500L
    /** 推荐滚动延迟 */
    private val seniorDelay = 2500L
    /** 滚动条索引 */
    private var scrollIndex = 0
    /** 正在动画中的标志 */
    private var isAnimating = false
    /**
     * Set by setRunwayList; the matching notifyDataSetChanged is deferred to the end of a
     * slide-out or to resetScroll, which then clear the flag.
     */
    private var hasPendingData = false
    private val adapter = RunwayAdapter(mutableListOf())
    /** Slide animations started on this list's items and maybe still running (see resetScroll). */
    private val slides = mutableListOf<BaseViewAnimator>()

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setAdapter(adapter)
    }

    /**
     * Order matters: resetScroll cancels the slides and holds isAnimating, then startScroll
     * releases the hold after layout and starts position 0.
     */
    fun refresh() {
        resetScroll()
        startScroll()
    }

    fun setRunwayList(list: List<RunwayInfo>) {
        if (list.size > 0) {
            adapter.data.addAll(list)
            // Keeps only the newest 30 items: with 25 stored and 10 added, 35 exceeds 30, so the
            // first 5 are removed.
            if (adapter.data.size > 30) adapter.data.subList(0, adapter.data.size - 30).clear()
            hasPendingData = true
            // Before the marquee has stepped (scrollIndex 0) the change is shown at once;
            // otherwise it waits for the current slide-out to end.
            if (scrollIndex == 0)
                adapter.notifyDataSetChanged()
        }
    }

    class SlideInFromRightAnimator : BaseViewAnimator() {
        override fun prepare(target: View) {
            val parent = target.parent as ViewGroup
            (parent as? RunwayView)?.track(this)
            // Start offset is the parent width minus the item's left edge: with width 1080 and
            // left 0, the item starts at 1080, just past the right edge, and ends in its laid-out
            // place.
            val translationX = parent.width - target.left
            animatorAgent.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", translationX.toFloat(), 0f))
        }
    }

    class SlideOutToLeftAnimator : BaseViewAnimator() {
        override fun prepare(target: View) {
            (target.parent as? RunwayView)?.track(this)
            // Moves the item left by its right edge: with right 600 it ends at -600, fully past
            // the list's left edge.
            animatorAgent.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", 0f, -target.right.toFloat()))
        }
    }

    fun resetScroll() {
        // Cancelling ends a slide, and the end of a slide-in starts its slide-out (whose end scrolls
        // on): cancel until no slide is left.
        while (slides.isNotEmpty()) {
            val running = slides.toList()
            slides.clear()
            running.forEach { it.cancel() }
        }
        // Held: onViewAttachedToWindow starts no slide-in while isAnimating is set, until
        // startScroll lets the marquee run again.
        isAnimating = true
        // Slides cancelled part-way leave items offset, so every shown child is put back in place.
        for (i in 0 until childCount) getChildAt(i).translationX = 0f
        scrollIndex = 0
        if (hasPendingData) {
            adapter.notifyDataSetChanged()
            hasPendingData = false
        }
        scrollToPosition(0)
    }

    /**
     * Runs the marquee again from the item now shown (the first one after a reset), once the
     * list has laid it out. With no item yet, the first one to attach starts it.
     */
    private fun startScroll() {
        post {
            isAnimating = false
            val holder = findViewHolderForAdapterPosition(scrollIndex) ?: return@post
            // Calls the attach hook directly, because an item that is already attached gets no new
            // attach callback.
            adapter.onViewAttachedToWindow(holder)
        }
    }

    /** Keeps the slides started on this list's items, dropping the finished ones. */
    private fun track(slide: BaseViewAnimator) {
        // isStarted is false once an animator ends or is cancelled, so only running or pending
        // slides stay listed.
        slides.removeAll { !it.isStarted }
        slides.add(slide)
    }

    // intercept touch action
    override fun dispatchTouchEvent(ev: MotionEvent?) = true

    /**
     * Inner, so its callbacks read and change the view's isAnimating, scrollIndex and
     * hasPendingData and can call scrollToPosition.
     */
    inner class RunwayAdapter(val data: MutableList<RunwayInfo>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** 正常 */
        private val normalViewType = 1
        /** 推荐 */
        private val seniorViewType = 2

        private fun bindItem(holder: BaseViewHolder, info: RunwayInfo) {
            when (holder.itemViewType) {
                // Only senior items get the animated background, loaded from a local drawable.
                seniorViewType -> holder.getView<WebpGifView>(R.id.gifView).loadWebpImageLocal(R.drawable.bg_gif_reco)
            }
            holder.setText(R.id.tvProduct, info.goodsName)
            ImageLoaderManager.loadWithDefaults(context, info.headPic, holder.getView<ImageView>(R.id.civImg))
            ImageLoaderManager.loadScaled(context, info.levelPic, holder.getView<ImageView>(R.id.imgBadge),
                    ImageLoaderManager.ScaleType.FITCENTER, R.drawable.img_holder)
            ImageLoaderManager.loadScaled(context, info.goodsPic, holder.getView<ImageView>(R.id.imgPic),
                    ImageLoaderManager.ScaleType.FITCENTER, R.drawable.img_holder)
        }

        private fun animateItem(holder: RecyclerView.ViewHolder) {
            // Pause before the slide-out: 1500 ms for normal items and 2500 ms for any other type.
            YoYo.with(SlideOutToLeftAnimator()).delay(when (holder.itemViewType) {
                normalViewType -> normalDelay
                else -> seniorDelay
            }).duration(1_000).interpolate(LinearInterpolator()).onEnd {
                // Cleared before scrolling so the next item's attach can start its slide-in;
                // pending data is applied here, between steps.
                isAnimating = false
                if (hasPendingData) {
                    adapter.notifyDataSetChanged()
                    hasPendingData = false
                }
                // Pre-increment, so the first step moves from position 0 to position 1.
                scrollToPosition(++scrollIndex)
            }.playOn(holder.itemView)
        }

        /**
         * Reports Int.MAX_VALUE items so the list can scroll on without end; with no data it
         * reports none.
         */
        override fun getItemCount() = if (data.size > 0) Int.MAX_VALUE else 0

        /**
         * Positions wrap onto data by modulo: with 3 items, position 7 uses item 1. A levelType of
         * "Senior" picks the advance layout, and any other value picks the normal one.
         */
        override fun getItemViewType(position: Int) = when (data[position % data.size].levelType) {
            "Senior" -> seniorViewType
            else -> normalViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as BaseViewHolder, data[position % data.size])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                seniorViewType -> BaseViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_runway_advance, parent, false))
                else -> BaseViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_runway_normal, parent, false))
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // Returns while another item is on stage or while resetScroll holds the flag, so only
            // one slide-in runs at a time.
            if (isAnimating) return
            YoYo.with(SlideInFromRightAnimator()).onStart {
                isAnimating = true
            }.duration(2_000).interpolate(LinearInterpolator()).onEnd {
                animateItem(holder)
            }.playOn(holder.itemView)
        }
    }
}
