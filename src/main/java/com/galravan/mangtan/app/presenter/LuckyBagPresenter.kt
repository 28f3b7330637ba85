/*
 * Loads two paged lists of LuckyBagAwardVO into a ListView: bless records paged by offset, and
 * lucky-draw records paged by a cursor. lastId holds that cursor between calls. Page 1 clears it,
 * and each non-empty response moves it forward.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.mvp.view.ListView
import com.galravan.mangtan.base.utils.RxUtils

class LuckyBagPresenter : BasePresenter<ListView<LuckyBagAwardVO>>() {

	/**
	 * Public, and null until a non-empty lucky-draw page arrives; null is also what page 1 sends.
	 */
	var lastId: Long? = null

	fun loadBlessRecord(offset: Int) {
		// Bless records are paged by offset and never use lastId.
		val disposable = apiService.blessRecord(OffsetForm(offset))
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<RootListData<LuckyBagAwardVO>>(view) {
					override fun onSuccess(result: RootListData<LuckyBagAwardVO>) {
						view.onDataLoaded(result, null)
					}
				}
			)
		addDisposable(disposable)
	}

	fun loadLuckyDrawList(page: Int) {
		// Page numbers other than 1 are not sent; they only decide whether the cursor is kept.
		// Example: after a page ending with awardId 57, page 2 sends lastId 57.
		if (page == 1) {
			lastId = null
		}
		val disposable = apiService.inviteLuckyDrawList(LastIdForm(lastId = lastId))
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<RootListData<LuckyBagAwardVO>>(view) {
					override fun onSuccess(result: RootListData<LuckyBagAwardVO>) {
						view.onDataLoaded(result, null)
						// An empty page keeps the previous cursor. Otherwise the cursor becomes
						// the last item's awardId.
						if (result.list.isNotEmpty()) {
							lastId = result.list.last().awardId
						}
					}
				}
			)
		addDisposable(disposable)
	}
}
