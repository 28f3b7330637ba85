package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.BlindBoxDetailView
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.bean.TidForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * Presenter of the blind box detail screen (BlindBoxDetailsActivity): the box detail, the buying
 * sheet for one or three boxes, and the runway of recent wins.
 */
class BlindBoxDetailPresenter : BasePresenter<BlindBoxDetailView>() {

    /**
     * The runway cursor starts at 0, so the first poll sends tid 0.
     */
    private var runwayTid = 0

    // polls the runway every 30 seconds, sending the tid of the latest received entry
    fun pollRunway() {
        // The first tick fires after 1 second; later ticks follow every 30 seconds.
        val disposable = Flowable.interval(1, 30, TimeUnit.SECONDS)
            .flatMap(object : Function<Long, Publisher<out BaseJsonResponse<RootListData<RunwayInfo>>>> {
                override fun apply(t: Long): Publisher<out BaseJsonResponse<RootListData<RunwayInfo>>> {
                    return apiService.runway(TidForm(runwayTid))
                }
            })
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<RunwayInfo>>(view, false) {
                override fun onSuccess(data: RootListData<RunwayInfo>) {
                    // An empty list leaves the view and the cursor unchanged.
                    if (data.list.isNotEmpty()) {
                        view.showRunway(data.list)
                        // The newest entry comes first, so its tid becomes the cursor.
                        runwayTid = data.list.first().tid
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * Loads the box shown on the screen: prizes, probabilities, prices and rule/service links.
     */
    fun loadBlindBoxDetail(boxId: String) {
        val body = JsonObject().apply {
            addProperty("boxId", boxId)
        }
        val disposable = apiService.getBlindboxInfo(body)
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<BlindBoxDetail>(view) {
                override fun onSuccess(result: BlindBoxDetail) {
                    view.showBlindBoxDetail(result)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Loads the buying sheet for count boxes; the count goes back to the view with the reply.
     */
    fun loadBlindBoxBuying(boxId: String, count: Int) {
        val disposable = apiService.getBuyingInfo(BoxIdForm(boxId, count))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<BuyingInfo>(view) {
                override fun onSuccess(result: BuyingInfo) {
                    view.showBuyingCount(result, count)
                }
            })
        addDisposable(disposable)
    }
}
