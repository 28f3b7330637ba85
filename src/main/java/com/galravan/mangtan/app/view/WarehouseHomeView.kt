/*
 * Declares one abstract callback that hands warehouse home info to the view.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.WarehouseHomeInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface WarehouseHomeView : BaseView {
    fun showWarehouseHome(warehouseHomeInfo: WarehouseHomeInfo)
}
