/*
 * Adds to the box list view a runway callback that does nothing unless overridden.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.view.ListView

interface BoxListView : ListView<BoxInfo> {
    fun showRunway(list: List<RunwayInfo>) {}
}
