package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.view.BaseView

/**
 * onTopicOperated is abstract and carries no payload.
 */
interface DataResetView : BaseView {
    fun onTopicOperated()
}
