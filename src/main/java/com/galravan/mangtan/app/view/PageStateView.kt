package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * state is a raw Int, and this contract defines no allowed values.
 */
interface PageStateView : BaseView {
    fun onPageChanged(state: Int)

    fun onLoadFailed()
}
