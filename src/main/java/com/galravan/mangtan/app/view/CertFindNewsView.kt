/*
 * Two abstract callbacks without defaults deliver find-news info and a cert result; implementers
 * must supply both.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.CertResult
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.mvp.view.BaseView

interface CertFindNewsView : BaseView {
    fun showFindNews(findNewsInfo: FindNewsInfo)

    fun showCertResult(certResult: CertResult)
}
