/*
 * Lists blacklisted users through BaseListActivity, loading more by the number of items already
 * loaded. Tapping img_right in a row opens a confirmation dialog, and confirming asks
 * BlacklistPresenter to remove that user. The presenter reports success back through
 * UserBasicInfoView.onBlacklistRemoved, which shows a toast and reloads the list.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.UserInfoAdapter
import com.galravan.mangtan.app.presenter.BlacklistPresenter
import com.galravan.mangtan.app.utils.DialogHelper
import com.galravan.mangtan.app.view.UserBasicInfoView
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundResource

/**
 * 用户黑名单页面
 */
class BlackListActivity : BaseListActivity<UserBasicInfo, BlacklistPresenter>(), UserBasicInfoView {
    override fun onBlacklistRemoved() {
        showToast("移出黑名单成功")
        // Reloading drops the removed user from the displayed list.
        refreshData()
    }

    override fun initData(bundle: Bundle?) {

        // 设置toolbar
        mActionBarHost.statusBar.backgroundResource = R.color.bg_gray
        // Status bar, top bar and list share bg_gray so the screen reads as one gray surface.
        mActionBarHost.topBar.backgroundResource = R.color.bg_gray
        recyclerView.setBackgroundResource(R.color.bg_gray)

        setTitle("黑名单")

        // 设置列表
        emptyView.setEmptyInfo(null, R.drawable.empty_default)
    }

    override fun createAdapter(): BaseQuickAdapter<UserBasicInfo, BaseViewHolder> {
        return UserInfoAdapter()
    }

    /**
     * Row taps do nothing; only the child-view click below acts.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.img_right -> { // 移出黑名单菜单处理
                DialogHelper.showConfirmDialog(mContext, "黑名单", "是否将此用户移出黑名单？", "取消", "确定") {
                    // The user id is read when the user confirms, using the position captured at
                    // tap time.
                    val userId = (adapter.data[position] as UserBasicInfo).userId
                    presenter.removeFromBlacklist(userId)
                }
            }
        }
    }

    override fun loadData() {
        // The offset passed is the count of loaded items, not a page number.
        presenter.loadBlacklist(loadedCount)
    }

    override fun initPresenter() {
        presenter = BlacklistPresenter()
    }
}
