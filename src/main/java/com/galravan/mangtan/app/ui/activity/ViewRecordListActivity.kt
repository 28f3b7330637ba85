/*
 * Shows the user's browsing history as a paged list: an entry can be opened, all history cleared,
 * or chosen entries deleted in an edit mode. The select-all checkbox is handed to the adapter. The
 * edit action shows the delete panel, switches the adapter's mode and clears every selection.
 * loadData passes the loaded count and the current select-all and edit flags to the presenter, and
 * a successful delete comes back through onViewLogDeleted, which reloads the list.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.ViewLogPresenter
import com.galravan.mangtan.app.view.ViewLogListView
import com.galravan.mangtan.app.adapter.ViewLogAdapter
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.galravan.mangtan.base.widget.ActionBarHost
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundResource

/**
 * 浏览记录
 */
class ViewRecordListActivity : BaseListActivity<ViewLogInfo, ViewLogPresenter>(), ViewLogListView {

    /**
     * Flipped by the edit action; it drives the delete panel's visibility, the adapter's mode and
     * what loadData sends.
     */
    private var editMode = false

    override fun createAdapter(): BaseQuickAdapter<ViewLogInfo, BaseViewHolder> {
        return ViewLogAdapter(findViewById<CheckBox>(R.id.toggle_all_select))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only "Goods" and "BlindBox" entries navigate; products are opened with the source tag
        // "ViewLog", and any other log type is ignored.
        val viewLog = adapter.data[position] as ViewLogInfo
        if (viewLog.logType == "Goods") {
            ActivityNavigator.openProductDetail(viewLog.objectId, "ViewLog")
        } else if (viewLog.logType == "BlindBox") {
            ActivityNavigator.openBlindBoxDetails(viewLog.objectId, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view_record_list
    }

    override fun initData(savedInstanceState: Bundle?) {

        mActionBarHost.statusBar.backgroundResource = R.color.page_background
        mActionBarHost.topBar.backgroundResource = R.color.page_background

        setTitle("浏览记录")

        // 添加清空按钮
        addActionButton(ActionBarHost.ActionItem(R.drawable.ic_action_clear_history) { _ ->
            DialogHelper.showConfirmDialog(mContext, "清空", "确定清空所有浏览记录？", "取消", "确定") {
                // Runs only after the user confirms in the dialog.
                mPresenter.clearViewLog()
            }
        })

        // 添加编辑按钮
        addActionButton(ActionBarHost.ActionItem(R.drawable.ic_action_edit) { _ ->
            editMode = !editMode
            // 展示和隐藏底部编辑操作
            findViewById<RelativeLayout>(R.id.delete_panel).visibility = if (editMode) View.VISIBLE else View.GONE
                // 设置编辑模式
            (adapter as ViewLogAdapter).setEditMode(editMode)
            // 取消全选
            findViewById<CheckBox>(R.id.toggle_all_select).isChecked = false
            (adapter as ViewLogAdapter).setAllChecked(false)
        })

        emptyView.setEmptyInfo(null, R.drawable.ic_empty_browse_record)
    }

    override fun initPresenter() {
        mPresenter = ViewLogPresenter()
    }

    override fun initListeners() {
        super.initListeners()

        // 点击删除
        findViewById<TextView>(R.id.tv_delete_action).setOnThrottledClick {
            // An empty result means no row is checked, so the user gets a toast and no dialog
            // appears.
            val checkedIds = (adapter as ViewLogAdapter).getCheckedIdsText()
            if (checkedIds.isEmpty()) {
                showToast("请至少选择一条记录")
                return@setOnThrottledClick
            }
            DialogHelper.showConfirmDialog(mContext, "删除", "确定删除选择的浏览记录？", "取消", "确定") {
                mPresenter.deleteViewLog(checkedIds)
            }
        }

        // 全选
        findViewById<CheckBox>(R.id.toggle_all_select).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                (adapter as ViewLogAdapter).setAllChecked(isChecked)
            }
        }
    }

    override fun loadData() {
        // The checkbox and edit state are read when each page is requested, so a page loaded while
        // select-all is on is requested with that flag.
        mPresenter.loadViewLogList(loadedCount, findViewById<CheckBox>(R.id.toggle_all_select).isChecked, editMode)
    }

    // ViewLogListView

    override fun onViewLogDeleted() {
        showToast("删除成功")
        // Reloads the list so the deleted rows disappear.
        refreshData()
    }

}
