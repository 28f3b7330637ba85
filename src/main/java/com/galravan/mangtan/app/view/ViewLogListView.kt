package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.mvp.view.ListView

/**
 * onViewLogDeleted is abstract, so every implementer must supply it.
 */
interface ViewLogListView : ListView<ViewLogInfo> {
    fun onViewLogDeleted()
}
