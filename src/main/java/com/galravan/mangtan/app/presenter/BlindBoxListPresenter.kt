/*
 * Loads the blind box list once on request and polls the runway on a fixed interval. Each call
 * subscribes to an apiService request through RxUtils.ioToMainTransformer, delivers results to the
 * BoxListView, and registers the subscription with addDisposable. The runway poll keeps its
 * position in lastTid between ticks, so each request asks only for entries newer than the last one
 * shown.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.BoxListView
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.bean.TidForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit

class BlindBoxListPresenter : BasePresenter<BoxListView>() {

    /**
     * The poll cursor starts at 0. It changes only when a poll returns at least one entry.
     */
    private var lastTid = 0

    fun loadMore(){
        val disposable = apiService.blindBoxMore(EmptyForm())
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<BoxInfo>>(view) {
                override fun onSuccess(result: RootListData<BoxInfo>) {
                    view.onDataLoaded(result, null)
                }
            })
        addDisposable(disposable)
    }

    // Polls the runway every 30 seconds, asking only for entries after the last seen tid
    fun pollRunway(){
        // The first tick fires after 1 second and then every 30 seconds. flatMap starts a request
        // on each tick without waiting for the previous one to finish. lastTid is read when the
        // tick fires, and any request error ends the stream and with it the polling.
        val disposable = Flowable.interval(1, 30, TimeUnit.SECONDS)
            .flatMap { apiService.runway(TidForm(lastTid)) }
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<RunwayInfo>>(view,false) {
                override fun onSuccess(data: RootListData<RunwayInfo>) {
                    if(data.list.isNotEmpty()){
                        view.showRunway(data.list)
                        // The last entry's tid becomes the cursor for the next tick, so entries
                        // already shown are not requested again.
                        lastTid = data.list.last().tid
                    }
                }
            })
        addDisposable(disposable)
    }

}
