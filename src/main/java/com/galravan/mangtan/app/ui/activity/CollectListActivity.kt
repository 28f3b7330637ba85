/*
 * Lists the user's favourited goods, loading pages through GoodsCollectPresenter with the count
 * already loaded as the offset. Tapping a row asks the presenter to cancel that favourite. Tapping
 * a child view opens the product detail page instead. Once the presenter reports success through
 * onCollectCancelled, the row is removed locally. A RefreshCollectListEvent reloads the whole
 * list.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.app.R
import com.galravan.mangtan.app.adapter.SimpleGoodsAdapter
import com.galravan.mangtan.app.presenter.GoodsCollectPresenter
import com.galravan.mangtan.app.view.GoodsListView
import com.galravan.mangtan.app.utils.ActivityNavigator
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.RefreshCollectListEvent
import com.galravan.mangtan.base.ui.base.BaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource

class CollectListActivity : BaseListActivity<GoodsItem, GoodsCollectPresenter>(), GoodsListView {

    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> {
        return SimpleGoodsAdapter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as GoodsItem
        // The row position travels with the request so that onCollectCancelled can remove that
        // same row.
        presenter.cancelCollect(item.goodsId, position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as GoodsItem
        ActivityNavigator.openProductDetail(item.goodsId, "Collect")
    }

    override fun loadData() {
        // The offset is the number of items already shown: with 20 loaded, the request continues
        // after those 20.
        presenter.loadCollectList(loadedCount)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveCollectItemEvent(event: RefreshCollectListEvent) {
        // A change to favourites made elsewhere triggers refreshData on the main thread.
        refreshData()
    }

    override fun initData(bundle: Bundle?) {
        actionBarHost.statusBar.backgroundResource = R.color.bg
        actionBarHost.topBar.backgroundResource = R.color.bg
        recyclerView.setBackgroundResource(R.color.bg)
        setTitle("我的收藏")
        emptyView.setEmptyInfo(null, R.drawable.ic_no_collect)
    }

    override fun onCollectCancelled(position: Int) {
        showToast("已取消收藏")
        // Removes just the cancelled row from the adapter without asking the presenter to reload.
        adapter.removeAt(position)
    }

    override fun initPresenter() {
        presenter = GoodsCollectPresenter()
    }
}
