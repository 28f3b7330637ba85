/*
 * Loads a page of blocked users and removes a user from the block list. Each request gets a
 * view-bound BaseSubscriber that is subscribed and then registered with addDisposable. The page
 * position is the caller's offset, sent in OffsetForm, and the presenter stores no paging state.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.UserBasicInfoView
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.TargetUserIdForm
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

class BlacklistPresenter : BasePresenter<UserBasicInfoView>() {

    /**
     * 获取黑名单列表
     * @param offset Int
     */
    fun loadBlacklist(offset: Int) {
        // The offset goes unchanged into OffsetForm, so the caller decides where the page starts.
        val request =
            mApiService.getBlackList(OffsetForm(offset)).compose(RxUtils.ioToMainTransformer())

        object : BaseSubscriber<RootListData<UserBasicInfo>>(mView) {
            override fun onSuccess(rootData: RootListData<UserBasicInfo>) {
                // The page reaches the view through onDataLoaded with null as the second argument,
                // as in the other list presenters here.
                mView.onDataLoaded(rootData, null)
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }

    /**
     * 从黑名单中移除
     * @param targetUserId Long 用户ID
     */
    fun removeFromBlacklist(targetUserId: Long) {
        // Only the user id is sent. The VoidResult reply has nothing to read.
        val request =
            mApiService.removeBlackItem(TargetUserIdForm(targetUserId))
                .compose(RxUtils.ioToMainTransformer())

        object : BaseSubscriber<VoidResult>(mView) {
            override fun onSuccess(t: VoidResult) {
                // After a removal the view only gets onBlacklistRemoved. The blacklist itself is
                // not reloaded here.
                mView.onBlacklistRemoved()
            }
        }.also {
            request.subscribe(it)
            addDisposable(it)
        }
    }
}
