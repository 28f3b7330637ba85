package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * onDataReset is abstract and carries no payload.
 */
interface DataResetView : BaseView {
    fun onDataReset()
}
