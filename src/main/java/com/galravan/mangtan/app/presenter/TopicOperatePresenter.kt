package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.DataResetView
import com.galravan.mangtan.base.mvp.module.bean.TopicOperateForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils

/**
 * Sends the arguments as given in one TopicOperateForm. Nullable fields are neither checked nor
 * filtered here.
 */
class TopicOperatePresenter : BasePresenter<DataResetView>() {

    /**
     * 操作话题
     * @param optType String 操作类型
     * @param tagList List<String> 标签列表
     * @param title String 话题标题
     * @param description String 话题描述
     * @param coverImageUrl String 话题封面地址
     * @param imageList List<String> 图片信息
     * @param topicList List<Long> 话题id
     * @param userList List<Long> 关注人id列表
     */
    fun operateTopic(
        optType: String,
        tagList: List<String>?,
        title: String?,
        description: String?,
        coverImageUrl: String?,
        imageList: List<String>?,
        topicList: List<Long>?,
        userList: List<Long>?
    ) {
        val request = mApiService.topicOperate(
            TopicOperateForm(
                optType,
                tagList,
                title,
                description,
                coverImageUrl,
                imageList,
                topicList,
                userList
            )
        ).compose(RxUtils.ioToMainTransformer())

        // The response carries no data, so success only tells the view it is done.
        object : BaseSubscriber<VoidResult>(mView) {
            override fun onSuccess(result: VoidResult) {
                mView.onTopicOperated()
            }
        }.also {
            request.subscribe(it)
            // Tracked with addDisposable like every request here, so it goes away with the
            // presenter's other subscriptions.
            addDisposable(it)
        }
    }
}
