/*
 * Shows goods as a two-column grid, loaded through GoodsListPresenter with the category id, search
 * keyword and sort type that newInstance packs into the fragment arguments. loadData reads those
 * three values back and passes them with loadedCount, so each page request carries on from the
 * items already shown.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.app.adapter.GoodsAdapter
import com.galravan.mangtan.app.presenter.GoodsListPresenter
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.decoration.GridSpacingItemDecoration

class MallSecondCategoryListFragment : BaseListFragment<GoodsItem, GoodsListPresenter>(){
    companion object {
        /**
         * id and searchContent may be null; the Bundle stores the nulls, so loadData reads them
         * back as null.
         */
        fun newInstance(id: String? = null, sortType: String, searchContent: String? = null): MallSecondCategoryListFragment {
            val fragment = MallSecondCategoryListFragment()
            val args = Bundle()
            args.putString(IntentParamKey.ID.name, id)
            args.putString(IntentParamKey.TYPE.name, sortType)
            args.putString(IntentParamKey.KEYWORD.name, searchContent)
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * The span count 2 must stay equal to the one in createLayoutManager, or the spacing is worked
     * out for the wrong number of columns.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(2, SizeUtils.dp2px( 8f), true)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentGridLayoutManager(mContext,2)
    }

    override fun createAdapter(): BaseQuickAdapter<GoodsItem, BaseViewHolder> {
        return GoodsAdapter("Buy")
    }

    override fun loadData() {
       val id = arguments?.getString(IntentParamKey.ID.name)
        val keyWord = arguments?.getString(IntentParamKey.KEYWORD.name)
        // A missing sort type becomes an empty string, while id and keyword stay nullable and
        // reach the presenter as null.
        val sortType = arguments?.getString(IntentParamKey.TYPE.name) ?: ""
        presenter.loadGoodsListSorted(id,keyWord, sortType, loadedCount)
    }

    override fun initViews() {
        visibleToUser = true
    }

    override fun initData() {
        presenter = GoodsListPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
