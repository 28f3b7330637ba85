/*
 * Shows the detail screen for one topic. On start it asks the presenter to load the topic whose id
 * came with the launching intent, and the presenter answers through showTopicDetail. That call
 * fills the author header, the texts, the like state, the image banner and the article list. The
 * author id is saved from that callback and read later by the block action and the like panel.
 * Like toggles also go through the presenter, and the new count and state come back through
 * showThumbsUp. The title bar is hidden, so the layout's own back, more, publish, like and share
 * controls handle navigation.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.TopicPresenter
import com.galravan.mangtan.app.view.TopicView
import com.galravan.mangtan.app.adapter.ArticleAdapter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.TopicDetail
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.galravan.mangtan.base.ninegrid.BaseNineGridViewClickAdapter
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.ImageLoaderManager
import com.galravan.mangtan.base.utils.UrlUtils
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.ActionSheetDialog
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_topic_detail.*

/**
 * 话题详情
 */
class TopicDetailActivity : BaseActivity<TopicPresenter>(), TopicView {
    // The id is read from the intent only on first use and then cached. A missing extra gives 0,
    // and that 0 is still passed to the presenter.
    private val topicIdLazy = lazy {
        intent.getLongExtra(IntentParamKey.ID.name, 0L)
    }
    // Stays 0 until showTopicDetail runs, so a block or like tap before the detail arrives works
    // with 0.
    private var topicUserId = 0L

    override fun getLayoutId(): Int = R.layout.activity_topic_detail

    override fun initPresenter() {
        mPresenter = TopicPresenter()
    }

    override fun initData(bundle: Bundle?) {
        mActionBarHost.setTitleBarVisibility(false)
        // The result does not come back here; the presenter delivers it through showTopicDetail.
        mPresenter.loadTopicDetail(readTopicId())
    }

    override fun initListeners() {
        super.initListeners()
        iv_back.setOnThrottledClick {
            finish()
        }
        iv_more.setOnThrottledClick {
            // A new sheet is built on each tap, and each item dismisses it before acting.
            val actionSheetDialog = ActionSheetDialog(activity)
            actionSheetDialog.build()
            actionSheetDialog.addItem("举报", ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.OnItemClickListener {
                override fun onItemClick(which: Int) {
                    actionSheetDialog.dismiss()
                    // The report request is sent only when checkLogin returns true.
                    if (UserManager.checkLogin()) {
                        mPresenter.reportTopic(readTopicId())
                    }
                }
            })
            actionSheetDialog.addItem("拉黑", ActionSheetDialog.SheetItemColor.Red,
                    object : ActionSheetDialog.OnItemClickListener {
                        override fun onItemClick(which: Int) {
                            actionSheetDialog.dismiss()
                            if (UserManager.checkLogin()) {
                                mPresenter.blockUser(topicUserId)
                            }
                        }
                    })
            actionSheetDialog.show()
        }
        iv_button_publish_entry.setOnThrottledClick {
            ActivityNavigator.openPublish()
        }
        like_panel.setOnThrottledClick {
            // Compares the topic author with the signed-in user, so users cannot like their own
            // topic.
            if (topicUserId == UserManager.currentUser.userId) {
                showToast("把点赞的机会留给别人吧")
            } else {
                // Sends the wanted new state as a string. If the heart is selected (already liked)
                // it sends "False" to unlike, otherwise "True". The view is not changed here;
                // showThumbsUp updates it.
                mPresenter.setThumbsUp(readTopicId(), if (iv_like_status.isSelected) "False" else "True")
            }
        }
        iv_share.setOnThrottledClick {
            DialogHelper.showShareDialog("SayDetail", readTopicId().toString())
        }
    }

    // Left empty; this screen gets its data only through showTopicDetail.
    override fun onDataLoaded(data: RootListData<TopicInfo>?, e: Exception?) {}

    override fun showTopicDetail(topicDetail: TopicDetail) {
        topicUserId = topicDetail.userId

        ImageLoaderManager.loadWithDefaults(activity, topicDetail.headPic, iv_user_avatar)

        tv_user_name.text = topicDetail.nickname
        tv_topic_title.text = topicDetail.title
        tv_topic_content.text = topicDetail.content
        tv_topic_time.text = topicDetail.createTime

        tv_browser_num.text = topicDetail.browse

        tv_like_num.text = topicDetail.thumbsUp
        // Only the exact string "True" marks the topic as liked; any other value, including other
        // casing, shows it as not liked.
        iv_like_status.isSelected = topicDetail.isThumbs == "True"

        // The banner is tied to this activity's lifecycle, and every call to showTopicDetail sets
        // a fresh adapter over the topic's pictures.
        topic_banner.addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<String>(topicDetail.pics) {
                override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                    ImageLoaderManager.loadWithDefaults(activity, data, holder?.imageView)
                }
            })
                .setOnBannerListener(object : OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, position: Int) {
                        // The preview gets the picture URLs mapped through UrlUtils.toCdnUrl and
                        // opens at the clicked banner position.
                        val imageList = ArrayList(topicDetail.pics.map(UrlUtils::toCdnUrl))
                        BaseNineGridViewClickAdapter.showImagePreview(activity, position, imageList)
                    }
                }).setIndicator(CircleIndicator(activity))

        goods_recycler.adapter = ArticleAdapter(topicDetail.articleList)
    }

    // Called after a like request, with the count and state to display.
    override fun showThumbsUp(thumbsUpNum: String, isThumbs: Boolean) {
        tv_like_num.text = thumbsUpNum
        iv_like_status.isSelected = isThumbs
    }

    private fun readTopicId(): Long = topicIdLazy.value
}
