/*
 * Declares a view with nothing beyond what BaseView already requires.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.view.BaseView

interface BaseOnlyView : BaseView
