/*
 * Loads the praise list one offset-based page at a time and hands each page unchanged to a
 * ListView. The caller tracks and supplies the offset, since this presenter keeps no cursor of its
 * own. The subscription is registered with addDisposable so it can be cleaned up with the
 * presenter.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.PraiseInfo
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class PraisePresenter : BasePresenter<ListView<PraiseInfo>>() {

    fun loadPraiseList(offset:Int){
        val disposable = apiService.getPraiseList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<PraiseInfo>>(view) {
                override fun onSuccess(result: RootListData<PraiseInfo>) {
                    // The page goes to the view exactly as the server returned it, with null as
                    // the second argument.
                    view.onDataLoaded(result, null)
                }
            })
        addDisposable(disposable)
    }
}
