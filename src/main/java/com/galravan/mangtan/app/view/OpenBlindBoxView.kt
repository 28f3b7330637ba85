/*
 * Declares one abstract callback that delivers the result of opening a blind box.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.OpenBlindBoxInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface OpenBlindBoxView : BaseView {
    fun showOpenBlindBoxResult(openBlindBoxInfo: OpenBlindBoxInfo)
}
