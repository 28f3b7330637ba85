/*
 * Loads the blind-box home data, its statistics and pre-order info for the view, and polls a
 * runway feed on a timer. Each request comes from apiService and passes through
 * RxUtils.ioToMainTransformer. A BaseSubscriber then hands the result to one view method, and the
 * subscription is registered with addDisposable. The runway poll is the only part with state:
 * runwayTid carries the last tid seen from one response into the next request.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.BlindBoxHomeView
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxHome
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxStat
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.bean.TidForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.StatisticsReporter
import com.galravan.mangtan.base.utils.UserManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class BlindBoxHomePresenter : BasePresenter<BlindBoxHomeView>() {

	fun loadBlindBoxHome() {
		val disposable: Disposable = apiService
			.getBlindboxHome(EmptyForm())
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<BlindBoxHome>(view, false) {
					override fun onSuccess(t: BlindBoxHome) {
						view.showBlindBoxHome(t)
						// The login state is read when the response arrives, so a guest reports
						// ShowHome and a logged-in user reports LoginShowHome.
						if (!UserManager.isLoggedIn()) {
							StatisticsReporter.reportEvent("ShowHome")
						} else {
							StatisticsReporter.reportEvent("LoginShowHome")
						}
					}
				}
			)
		addDisposable(disposable)
	}

	fun loadBlindBoxStat() {
		val disposable: Disposable = apiService
			.getBlindboxStat(EmptyForm())
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<BlindBoxStat>(view, false) {
					override fun onSuccess(t: BlindBoxStat) {
						view.showBlindBoxStat(t)
					}
				}
			)
		addDisposable(disposable)
	}

	/**
	 * Starts at 0, so the first runway request sends tid 0; every call to pollRunway starts
	 * another interval that reads and writes this same field.
	 */
	private var runwayTid = 0
	// polls the runway every 30 seconds, sending the tid of the latest received entry
	fun pollRunway() {
		// The first tick fires after 1 second, then every 30. runwayTid is read when each tick
		// fires, so a request sent before the previous response arrives repeats the old tid. Under
		// flatMap, an error from any single request ends the whole chain and polling stops.
		val disposable: Disposable = Flowable.interval(1, 30, TimeUnit.SECONDS)
			.flatMap(object : Function<Long, Publisher<out BaseJsonResponse<RootListData<RunwayInfo>>>> {
				override fun apply(t: Long): Publisher<out BaseJsonResponse<RootListData<RunwayInfo>>> {
					return apiService.runway(TidForm(runwayTid))
				}

			})
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<RootListData<RunwayInfo>>(view, false) {
					override fun onSuccess(data: RootListData<RunwayInfo>) {
						// An empty list leaves runwayTid unchanged, so the next poll sends the
						// same tid again.
						if (data.list.isNotEmpty()) {
							view.showRunway(data.list)
							runwayTid = data.list.first().tid
						}
					}
				}
			)
		addDisposable(disposable)
	}


	fun loadBuyingInfo(boxId: String, count: Int) {//预下单信息
		val disposable: Disposable = apiService
			.getBuyingInfo(BoxIdForm(boxId, count))
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<BuyingInfo>(view) {

					override fun onSuccess(t: BuyingInfo) {
						// count is this call's own argument, passed back with the result so the
						// view knows which quantity the buying info is for.
						view.showBuyingCount(t, count)
					}
				}
			)
		addDisposable(disposable)
	}

}
