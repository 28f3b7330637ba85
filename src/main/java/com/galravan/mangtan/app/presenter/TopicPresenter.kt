/*
 * Drives a topic feed and its detail screens: paged lists, a detail load, delete, block, report
 * and thumbs-up actions, plus one fixed category list. Network calls go through
 * RxUtils.ioToMainTransformer, and each BaseSubscriber is registered with addDisposable;
 * loadCategories makes no request and calls the view at once. Results mostly go to TopicView, but
 * blockUser and reportTopic only show toasts, and the square list is adjusted before it reaches
 * the view.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.TopicView
import com.galravan.mangtan.base.mvp.module.bean.IdForm
import com.galravan.mangtan.base.mvp.module.bean.MineTopicForm
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.SayIdForm
import com.galravan.mangtan.base.mvp.module.bean.TargetUserIdForm
import com.galravan.mangtan.base.mvp.module.bean.TopicCategory
import com.galravan.mangtan.base.mvp.module.bean.TopicDetail
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.module.bean.TopicOperateForm
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.ToastUtils

class TopicPresenter : BasePresenter<TopicView>() {
    fun deleteTopic(topicInfo: TopicInfo) {
        // The form carries the "Delete" operation, a one-element list holding the topic id as a
        // string, and the topic's current status; the last five fields are null.
        apiService.topicOperate(
            TopicOperateForm(
                "Delete",
                arrayOf(topicInfo.id.toString()).toList(),
                topicInfo.status,
                null,
                null,
                null,
                null,
                null
            )
        )
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    // The same TopicInfo that was passed in is handed back, so the view can remove
                    // that exact item.
                    view.onTopicDeleted(topicInfo)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadSquareList(offset: Int) {
        apiService.squareList(OffsetForm(offset))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<TopicInfo>>(view, false) {
                // Each item's imgHeight is set here before the page is delivered, so the view
                // receives heights already computed.
                override fun onSuccess(data: RootListData<TopicInfo>) {
                    // Example: a firstPic ending in "?r=0.6" yields 0.6, which the clamp below
                    // raises to 0.75.
                    data.list.forEach {
                        // aspect ratio is read from the value of the first query parameter of the picture URL
                        var ratio = it.firstPic.split("?")[1].split("=")[1].toFloat()
                        // Clamps ratio to the range 0.75 to 1.3. The two bounds do not overlap, so
                        // the order of the checks does not matter.
                        if (ratio > 1.3f) {
                            ratio = 1.3f
                        }
                        if (ratio < 0.75f) {
                            ratio = 0.75f
                        }
                        // A larger ratio gives a shorter image. Example: screen width 1080 and
                        // ratio 1.5 clamped to 1.3 gives 1080 / 2.6 = 415.38, truncated to 415.
                        it.imgHeight =
                            ((com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / (2 * ratio)).toInt())
                    }
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }

    }

    fun loadCategories() {
        // One fixed category is returned synchronously; no request is made and no disposable is
        // added.
        val data = arrayOf(TopicCategory("推荐")).toList()
        view.showTopicCategories(data)
    }

    fun loadTopicDetail(id: Long) {
        apiService.topicDetail(IdForm(id))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<TopicDetail>(view) {
                override fun onSuccess(data: TopicDetail) {
                    view.showTopicDetail(data)
                }

            }).run {
                addDisposable(this)
            }
    }

    fun loadMyTopics(offset: Int, status: String) {
        // status is sent alongside offset in MineTopicForm; the page reaches the view unchanged,
        // with null as the second argument.
        apiService.topicListMy(MineTopicForm(offset, status))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<RootListData<TopicInfo>>(view) {
                override fun onSuccess(data: RootListData<TopicInfo>) {
                    view.onDataLoaded(data, null)
                }

            }).run {
                addDisposable(this)
            }
    }

    /**
     * On success this shows a toast and finishes the top activity; no view callback runs.
     */
    fun blockUser(targetId: Long) {
        apiService.topicBlack(TargetUserIdForm(targetId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    ToastUtils.showShort("拉黑成功")
                    com.blankj.utilcode.util.ActivityUtils.getTopActivity().finish()
                }

            }).run {
                addDisposable(this)
            }
    }

    fun reportTopic(sayId: Long) {
        // No view callback runs on success; the user sees only a toast.
        apiService.topicReport(SayIdForm(sayId))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<VoidResult>(view) {
                override fun onSuccess(data: VoidResult) {
                    ToastUtils.showShort("举报成功")
                }

            }).run {
                addDisposable(this)
            }
    }

    fun setThumbsUp(sayId: Long, type: String) {
        apiService.topicThumbsUp(IdForm(sayId, type))
            .compose(RxUtils.ioToMainTransformer())
            .subscribeWith(object : BaseSubscriber<TopicDetail>(view, false) {
                override fun onSuccess(data: TopicDetail) {
                    // The count comes from the server's TopicDetail, while the flag is true only
                    // when type is exactly "True", a case-sensitive match; any other value,
                    // including "true", gives false.
                    view.showThumbsUp(data.thumbsUp, type == "True")
                }

            }).run {
                addDisposable(this)
            }
    }
}
