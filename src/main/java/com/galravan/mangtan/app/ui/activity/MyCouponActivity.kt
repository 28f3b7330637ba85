/*
 * Shows two coupon lists in a ViewPager2 with swiping turned off, so the radio-group tabs are the
 * only way to switch pages. The starting page comes from the POSITION intent extra, defaulting to
 * 0. The checked-change listener moves the pager and copies the pager's index into
 * selectedPosition.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.widget.Button
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.fragment.CouponListFragment
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_coupon.*
import org.jetbrains.anko.backgroundResource

/*
 优惠券
 */

class MyCouponActivity : BaseActivity<DefaultPresenter>() {

    override fun getLayoutId() = R.layout.activity_my_coupon

    override fun initPresenter() {}

    /**
     * Holds the page index; 0 is the custom-coupon page and anything else selects the
     * system-coupon radio button.
     */
    private var selectedPosition = 0

    override fun initData(bundle: Bundle?) {
        actionBarHost.statusBar.backgroundResource = R.color.colorPrimary
        actionBarHost.topBar.backgroundResource = R.color.colorPrimary
        title = "优惠券"
        selectedPosition = intent.getIntExtra(IntentParamKey.POSITION.toString(), 0)
        setupViewPager()
    }

    override fun initListeners() {
        super.initListeners()

        // Radio button ids map to pager indices that match the fragment order in setupViewPager;
        // any other id leaves the page unchanged.
        coupon_tab_layout.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_custom_coupon -> coupon_view_pager.currentItem = 0
                R.id.rb_system_coupon -> coupon_view_pager.currentItem = 1
            }
            selectedPosition = coupon_view_pager.currentItem
        }

        //设置字体颜色
        for (i in 0 until coupon_tab_layout.childCount) {
            val rbBtn = coupon_tab_layout.getChildAt(i) as Button
            // A colour state list lets each button's text colour follow its checked state; every
            // child must be a Button or the cast throws.
            rbBtn.setTextColor(this.resources.getColorStateList(R.color.coupon_tab_text))
        }
    }


    private fun setupViewPager() {
        // The true fragment is page 0 and the false fragment is page 1, matching rb_custom_coupon
        // and rb_system_coupon.
        coupon_view_pager.adapter = FragmentListAdapter(
            this, listOf(
                CouponListFragment.newInstance(true),
                CouponListFragment.newInstance(false)
            )
        )
        //不可滑动
        coupon_view_pager.isUserInputEnabled = false
        coupon_view_pager.currentItem = selectedPosition
        // Any non-zero position checks the system tab; for example, an extra of 5 is clamped by
        // ViewPager2 to page 1, which agrees with rb_system_coupon.
        coupon_tab_layout.check(if (selectedPosition == 0) R.id.rb_custom_coupon else R.id.rb_system_coupon)
    }
}
