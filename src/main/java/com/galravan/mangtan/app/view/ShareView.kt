/*
 * Declares one abstract callback that hands a share object to the view.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.mvp.view.BaseView

interface ShareView : BaseView {
    fun showShareObject(shareObject: ShareObject)
}
