package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * seconds is what is left of the SMS code countdown, in whole seconds.
 */
interface PageStateView : BaseView {
    fun onCountdownTick(seconds: Int)

    fun onCountdownFinish()
}
