/*
 * Adds topic-list callbacks for deletion, thumbs-up, categories and detail, each with an empty
 * default body.
 */
package com.galravan.mangtan.app.view

import com.galravan.mangtan.base.mvp.module.bean.TopicCategory
import com.galravan.mangtan.base.mvp.module.bean.TopicDetail
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.view.ListView

interface TopicView : ListView<TopicInfo> {
    fun onTopicDeleted(topicInfo: TopicInfo) {}

    /**
     * The count arrives as a String beside the Boolean state.
     */
    fun showThumbsUp(thumbsUpNum: String, thumbsUp: Boolean) {}

    fun showTopicCategories(topicCategories: List<TopicCategory>) {}

    fun showTopicDetail(topicDetail: TopicDetail) {}
}
