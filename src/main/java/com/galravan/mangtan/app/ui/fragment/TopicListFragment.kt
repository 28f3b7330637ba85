/*
 * Lists topics through loadMyTopics, filtered by a sayType string that newInstance stores in the
 * arguments. sayType is read lazily, and both TopicStatusAdapter and every loadData call receive
 * it. Row taps open the topic detail only when sayType is "Succ". Tapping a row's action_image
 * opens a delete confirmation whose callback calls presenter.deleteTopic; onTopicDeleted removes
 * the row and shows a toast.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.TopicStatusAdapter
import com.galravan.mangtan.app.presenter.TopicPresenter
import com.galravan.mangtan.app.view.TopicView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TopicListFragment : BaseListFragment<TopicInfo, TopicPresenter>(), TopicView {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // topicInfo is captured now, so the delete gets that object rather than a position that
        // could shift while the dialog is open. Taps on other child views are ignored.
        val topicInfo = adapter.data[position] as TopicInfo
        if(view.id == R.id.action_image) {
            DialogHelper.showConfirmDialog(mContext, "删除提示", "说说删除后，无法恢复，是否确认删除？", "取消", "删除") {
                presenter.deleteTopic(topicInfo)
            }
        }
    }

    private val sayType: String by lazy {
        // This falls back to "Succ" when the key is absent and to an empty string when there are
        // no arguments. Being lazy, the first read fixes the value for the fragment's lifetime.
        arguments?.getString(IntentParamKey.TYPE.name, "Succ")?: ""
    }

    override fun createAdapter(): BaseQuickAdapter<TopicInfo, BaseViewHolder> {
        return TopicStatusAdapter(sayType)
    }

    override fun loadData() {
        presenter.loadMyTopics(loadedCount,sayType)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        if(sayType == "Succ") {
            val item = adapter.data[position] as TopicInfo
            ActivityNavigator.openTopicDetail(item.id)
        }
    }

    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.ic_no_message)
    }

    override fun initData() {
        presenter = TopicPresenter()
    }

    override fun onTopicDeleted(topicInfo: TopicInfo) {
        // remove locates the row by TopicInfo equality, then drops it from the adapter's data and
        // updates the list.
        adapter.remove(topicInfo)
        showToast("删除成功")
    }


    companion object {
        fun newInstance(sayType: String): TopicListFragment {
            val fragment = TopicListFragment()
            val arguments = Bundle()
            arguments.putString(IntentParamKey.TYPE.name, sayType)
            fragment.arguments = arguments

            return fragment
        }
    }
}
