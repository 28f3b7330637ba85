/*
 * Shows a messages screen with a notices page and a praise page in a non-swipeable ViewPager2 that
 * a radio group controls. The starting page comes from the POSITION extra, as in the coupon
 * screen. An action button opens an in-app browser on a customer-service URL. That URL is
 * requested from the API while the screen starts, and serviceUrl is replaced only when a
 * successful response arrives.
 */
package com.galravan.mangtan.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.fragment.NoticeListFragment
import com.galravan.mangtan.app.ui.fragment.PraiseListFragment
import com.galravan.mangtan.base.adapter.FragmentListAdapter
import com.galravan.mangtan.base.mvp.presenter.DefaultPresenter
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.ui.base.BaseActivity
import com.galravan.mangtan.base.utils.RxUtils
import com.galravan.mangtan.base.utils.UserManager
import com.galravan.mangtan.base.widget.ActionBarHost
import kotlinx.android.synthetic.main.activity_my_message.*
import org.jetbrains.anko.backgroundResource

/**
 * 消息通知
 */
class MyMessageActivity : BaseActivity<DefaultPresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_my_message

    /**
     * This keeps its initial value until a successful getServiceUrl response overwrites it; a
     * failed response leaves it unchanged.
     */
    private var serviceUrl: String = ""

    private var selectedPosition = 0

    override fun initPresenter() {}

    override fun initData(bundle: Bundle?) {
        actionBarHost.statusBar.backgroundResource = R.color.colorPrimary
        actionBarHost.topBar.backgroundResource = R.color.colorPrimary
        title = "消息"
        selectedPosition = intent.getIntExtra(IntentParamKey.POSITION.toString(), 0)
        // The listener reads serviceUrl at tap time, so a URL that arrives after setup is still
        // used; nothing opens unless UserManager.checkLogin() returns true.
        addActionButton(
            ActionBarHost.ActionItem(
                "在线客服",
                R.drawable.icon_customer_service,
                View.OnClickListener { if (UserManager.checkLogin()) BrowserActivity.start(activity, "在线客服", serviceUrl) })
        )
        setupViewPager()
        // The request is chained through RxUtils.ifActivityAlive and then ioToMainTransformer. Its
        // only visible effect is the serviceUrl assignment.
        ApiFactory.getApiService(ApiService::class.java).getServiceUrl(EmptyForm())
            .compose(RxUtils.ifActivityAlive(activity))
            .compose(RxUtils.ioToMainTransformer())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    serviceUrl = response.module.serviceUrl
                }
            })
    }

    override fun initListeners() {
        super.initListeners()
        // Radio ids map to pager indices 0 and 1, and selectedPosition always mirrors the pager
        // afterwards.
        message_tab_layout.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_notice -> message_view_pager.currentItem = 0
                R.id.rb_praise -> message_view_pager.currentItem = 1
            }
            selectedPosition = message_view_pager.currentItem
        }

        //设置字体颜色
        for (i in 0 until message_tab_layout.childCount) {
            val rbBtn = message_tab_layout.getChildAt(i) as Button
            // Each child must be a Button; the colour state list lets the text colour change with
            // the checked state.
            rbBtn.setTextColor(this.resources.getColorStateList(R.color.colorAccent))
        }
    }


    private fun setupViewPager() {
        // Notices are page 0 and praise is page 1, matching rb_notice and rb_praise.
        message_view_pager.adapter = FragmentListAdapter(
            this, listOf(
                NoticeListFragment.newInstance(),
                PraiseListFragment.newInstance()
            )
        )
        //不可滑动
        message_view_pager.isUserInputEnabled = false
        message_view_pager.currentItem = selectedPosition
        // Any non-zero position checks the praise tab; an out-of-range value such as 3 is clamped
        // by ViewPager2 to page 1, so the tab and page still agree.
        message_tab_layout.check(if (selectedPosition == 0) R.id.rb_notice else R.id.rb_praise)
    }
}
