/*
 * Shows a bottom sheet for a BlindBoxDetail with its probability entries in one grid row and its
 * goods in a two-column grid. Everything is built in onCreate from the detail passed to the
 * constructor. The probability adapter is created lazily on its first use there and then filled
 * with setList. The goods adapter gets its list when it is constructed and is given an empty-state
 * view. The close icon dismisses the sheet.
 */
package com.galravan.mangtan.app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.R
import com.galravan.mangtan.app.adapter.BlindOutProbabilityAdapter
import com.galravan.mangtan.app.adapter.GoodsGridAdapter
import com.galravan.mangtan.app.widget.decoration.GridSpacingDecoration
import com.galravan.mangtan.base.click.setOnThrottledClick
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.widget.EmptyView
import com.galravan.mangtan.base.widget.WrapContentGridLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.BottomPopupView

/**
 * 更多商品弹窗
 */
@SuppressLint("ViewConstructor")
class MoreGoodsDialog(context: Context, private val blindBoxDetail: BlindBoxDetail) :
    BottomPopupView(context) {

    /**
     * BottomPopupView inflates this layout before onCreate runs, so the findViewById calls there
     * can reach its views.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_more_goods
    }

    override fun getPopupHeight(): Int {
        // Multiplies before dividing so only the final step truncates. For example, if getScreenHeight()
        // returns 1920, the height is 1280.
        return ScreenUtils.getScreenHeight() * 2 / 3
    }

    /**
     * 盲出概率的适配器
     */
    private val moreGoodsOutProbabilityAdapter by lazy { BlindOutProbabilityAdapter(arrayListOf()) }

    override fun onCreate() {
        super.onCreate()
        // The throttled click helper wraps dismiss, so rapid taps on the close icon are held back
        // by its throttle.
        findViewById<ImageView>(R.id.iv_close).setOnThrottledClick {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.probability_recycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // The span count equals the number of probability entries (at least one, as the grid
        // needs), so every entry sits in a single row.
        findViewById<RecyclerView>(R.id.probability_recycler).run {
            // 使用特殊的布局管理器
            layoutManager =
                WrapContentGridLayoutManager(this@MoreGoodsDialog.context, blindBoxDetail.probabilityList.size.coerceAtLeast(1))
            // 设置适配器
            adapter = moreGoodsOutProbabilityAdapter
        }

        // The list fills the adapter only after the recycler holds it, and the list's size has
        // already set the span count above.
        moreGoodsOutProbabilityAdapter.setList(blindBoxDetail.probabilityList)

        findViewById<RecyclerView>(R.id.goods_recycler).layoutManager =
            WrapContentGridLayoutManager(context, 2)
        // The spacing is 8dp, converted to pixels for the current screen density.
        findViewById<RecyclerView>(R.id.goods_recycler).addItemDecoration(
            GridSpacingDecoration(
                SizeUtils.dp2px(8F)
            )
        )
        // The goods adapter receives goodsVOList when it is built, so no setList call follows,
        // unlike the probability adapter.
        findViewById<RecyclerView>(R.id.goods_recycler).adapter =
            GoodsGridAdapter(blindBoxDetail.goodsVOList).apply {
                // An EmptyView showing icon_no_data is set as the goods adapter's empty view.
                val stateView = EmptyView(this@MoreGoodsDialog.context, 1)
                stateView.setEmptyStatus(R.mipmap.icon_no_data)
                setEmptyView(stateView)
            }
    }
}
