/*
 * Sends the invite-related requests for an InviteView: submitting an invite code, drawing a lucky
 * bag, claiming a share reward and loading the invite home page. Each method wraps its input in a
 * form and runs the call through RxUtils.ioToMainTransformer. A successful result goes to exactly
 * one view method, and the subscription is registered with addDisposable. The methods share no
 * state, so they can be called in any order.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.InviteView
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.InViteShareTypeForm
import com.galravan.mangtan.base.mvp.module.bean.InviteCodeForm
import com.galravan.mangtan.base.mvp.module.bean.InviteHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class InvitePresenter : BasePresenter<InviteView>() {

	fun submitInviteCode(inviteCode: String) {
		val disposable = apiService
			.inviteCodeSubmit(InviteCodeForm(inviteCode = inviteCode))
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<VoidResult>(view) {
					// The VoidResult is ignored and true is always passed; on failure only the
					// BaseSubscriber handling runs, so this presenter never passes false.
					override fun onSuccess(result: VoidResult) {
						view.onInviteCodeSubmitted(true)
					}
				}
			)

		addDisposable(disposable)
	}

	fun loadLuckyDraw() {
		val disposable = apiService.inviteLuckyDraw(EmptyForm())
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<LuckyBagAwardVO>(view) {
					override fun onSuccess(result: LuckyBagAwardVO) {
						view.showLuckyBagAward(result)
					}
				}
			)
		addDisposable(disposable)
	}

	fun claimShareAward(shareType: String) {
		// shareType is sent exactly as given inside InViteShareTypeForm, and the returned reward
		// goes straight to showInviteReward.
		val disposable = apiService
			.inviteShareAward(InViteShareTypeForm(shareType = shareType))
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<InviteShareReward>(view) {
					override fun onSuccess(result: InviteShareReward) {
						view.showInviteReward(result)
					}
				}
			)

		addDisposable(disposable)
	}

	fun loadInviteHome() {
		val disposable = apiService
			.userInviteHome(EmptyForm())
			.compose(RxUtils.ioToMainTransformer())
			.subscribeWith(
				object : BaseSubscriber<InviteHomeInfo>(view) {
					override fun onSuccess(result: InviteHomeInfo) {
						view.showInviteHome(result)
					}
				}
			)

		addDisposable(disposable)
	}
}
