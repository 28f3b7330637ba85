/*
 * Shows a paged list of coupons that are either usable or unusable, depending on a flag fixed when
 * the fragment is created. newInstance stores the flag in the arguments, and the lazy usable
 * property reads it back. The flag chooses both the adapter mode and which presenter method
 * loadData calls. initData supplies the presenter that loadData later uses. Tapping a coupon's
 * status text passes that coupon's touch type and value to AdTouchHandler.
 */
package com.galravan.mangtan.app.ui.fragment

import android.os.Bundle
import android.view.View
import com.galravan.mangtan.R
import com.galravan.mangtan.app.presenter.MallCouponPresenter
import com.galravan.mangtan.app.adapter.CouponListAdapter
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseListFragment
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CouponListFragment : BaseListFragment<CouponInfo, MallCouponPresenter>(){

    companion object {
        /**
         * The flag goes into the arguments Bundle rather than a field, so it survives the fragment
         * being recreated from its arguments.
         */
        fun  newInstance(enabled: Boolean): CouponListFragment {
            val fragment = CouponListFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(IntentParamKey.BOOLEANKEY.name, enabled)
            }
            return fragment
        }
    }

    /**
     * Read once, on first use. A missing Bundle or a missing key both give false, so a fragment
     * built without newInstance shows the unusable list.
     */
    private val usable: Boolean by lazy { arguments?.getBoolean(IntentParamKey.BOOLEANKEY.name,false) ?: false }

    /**
     * 创建自定义的列表适配器
     * 
     * @return 返回自定义的BaseQuickAdapter实例
     */
    override fun createAdapter(): BaseQuickAdapter<CouponInfo, BaseViewHolder> {
        return CouponListAdapter(usable)
    }

    /**
     * 处理列表项子视图点击事件
     * 
     * @param adapter 适配器实例
     * @param view 被点击的子视图
     * @param position 点击项的位置
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Only the status text reacts; clicks on other child views get only the base handling from
        // super.
        if(view.id == R.id.coupon_status_text) {
            // The tapped item is found by indexing adapter.data with the click position. Only
            // touchValue is copied into the AdInfoBean, and its other fields keep their defaults.
            val couponItem = adapter.data[position] as CouponInfo
            AdTouchHandler.handleAdTouch(
                couponItem.touchType,
                AdInfoBean(
                    touchValue = couponItem.touchValue
                )
            )
        }
    }

    /**
     * 加载优惠券数据
     * 
     * 根据可用状态调用不同的方法加载可用或不可用的优惠券
     */
    override fun loadData() {
        // The inherited loadedCount is passed unchanged to whichever presenter call the flag
        // selects.
        if(usable) {
            presenter.loadUsableCoupons(loadedCount)
        } else {
            presenter.loadUnusableCoupons(loadedCount)
        }
    }

    /**
     * 初始化视图组件
     * 设置空视图和列表的上边距
     */
    override fun initViews() {
        visibleToUser = true
        emptyView.setEmptyInfo(null, R.drawable.ic_coupon_empty)
        recyclerView.setPadding(0, (SizeUtils.dp2px(20F)), 0,0)
    }

    /**
     * 初始化数据和Presenter
     * 创建优惠券相关的数据加载器
     */
    override fun initData() {
        presenter = MallCouponPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Only the usable list is reloaded on each resume; the unusable list is not refreshed
        // here.
        if(usable){
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
