/*
 * Robolectric tests for recharge, balance history, the coupon center dialog and my coupons, each
 * run with a logged-in launch against StandIn.server. Orders are seen through
 * AppState.orderResults, a deque that receives each new order at its front. Payment outcomes come
 * from posting PayResultEvent on EventBus and from marking orders paid with notifyPaid. The
 * helpers at the end open activities, wait for the recharge center's six templates, parse the
 * balance, drive the pay options dialog and search the view tree for a popup by type. Several taps
 * are preceded by Thread.sleep(510), which spaces them more than half a second apart in real time.
 */
package com.galravan.mangtan.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.dialog.CouponActiveDialog
import com.galravan.mangtan.app.dialog.RechargeOptionsDialog
import com.galravan.mangtan.app.ui.activity.BalanceHistoryListActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MyCouponActivity
import com.galravan.mangtan.app.ui.activity.RechargeCenterActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.CouponActiveInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.galravan.mangtan.base.mvp.module.bean.RechargeForm
import com.galravan.mangtan.base.mvp.module.bean.WalletLogInfo
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The wallet and coupons: recharge, balance history, the coupon center, my coupons (jobs 40-43). */
@RunWith(RobolectricTestRunner::class)
class WalletCouponTest : AppTest() {

    @Test
    fun aPaidRechargePollsUntilTheNewBalanceShowsAndMainActivityPollsNoStaleOrder() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        val center = rechargeCenter()
        val before = balance(center)
        // A stale box order is put at the front first, so the recharge's own entry lands in front
        // of it and the test can later tell which entry was used.
        AppState.orderResults.addFirst(OrderResultInfo(bizId = "stale", orderCategory = "CATEGORY_BLIND_BOX"))

        // The first template (6.00) is checked; WeChat is not installed, so nothing is paid.
        recharge(center, "微信支付")
        // first would throw on an empty deque; here the stale entry keeps it non-empty, while the
        // other tests use peekFirst.
        waitUntil("the recharge order") { AppState.orderResults.first.orderCategory == "CATEGORY_RECHARGE" }
        waitUntil("WeChat not installed told") { AppHarness.toast() == main.getString(R.string.err_pay_no_wx) }

        // Paid (tests only): the screen polls until the stand-in gives the new balance.
        StandIn.server.notifyPaid(AppState.orderResults.first.bizId)
        // Marking the order paid and then posting PAY_SUCCESS starts the screen's polling for the
        // new balance.
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_SUCCESS, "Wxpay"))
        // 6.0 is the amount of the first template, which is checked by default.
        waitUntil("the new balance") { balance(center) == before + 6.0 }
        // MainActivity used up the recharge's own entry and polls no box order for it.
        assertFalse(AppState.countDownTimers.containsKey("stale"))
        // pop gives the front entry, and getting "stale" shows the recharge's entry was taken off
        // and the stale one left in place.
        assertEquals("stale", AppState.orderResults.pop().bizId)
    }

    @Test
    fun aTypedAmountReachesTheOrderAndAlipayLeavesItUnpaid() {
        AppHarness.launch(loggedIn = true)
        val center = rechargeCenter()
        val before = balance(center)
        val input = center.findViewById<EditText>(R.id.input_recharge_num)
        input.requestFocus()
        input.setText("88")
        recharge(center, "支付宝")
        waitUntil("the Alipay order") { AppState.orderResults.peekFirst()?.orderCategory == "CATEGORY_RECHARGE" }
        val order = AppState.orderResults.pop()
        // The amount appears in alipayOrderInfo as a JSON string with two decimals, so a typed 88
        // becomes "88.00".
        assertTrue(order.alipayOrderInfo.contains("\"total_amount\":\"88.00\""))
        // Alipay answers cancelled: nothing polls and the balance stays.
        idle(6000)
        // The balance is compared as a double with a 0.001 tolerance after idle(6000).
        assertEquals(before, balance(center), 0.001)
    }

    @Test
    fun theFreeAmountMustBeGivenWithinItsBoundsUnlessATemplateIsChecked() {
        AppHarness.launch(loggedIn = true)
        val center = rechargeCenter()
        val input = center.findViewById<EditText>(R.id.input_recharge_num)
        input.requestFocus()
        // Empty, zero, one above the 5000 limit, and a number beyond the Int range must each give
        // the same range toast and open no options dialog.
        for (amount in listOf("", "0", "5001", "99999999999")) {
            input.setText(amount)
            Thread.sleep(510)
            center.findViewById<View>(R.id.tv_recharge_now).performClick()
            idle()
            assertEquals("请输入1-5000之间的充值金额", AppHarness.toast())
            assertNull(popup<RechargeOptionsDialog>(center))
        }
        // 5000 is accepted as the upper bound, so the options dialog opens and is dismissed at
        // once.
        input.setText("5000")
        Thread.sleep(510)
        center.findViewById<View>(R.id.tv_recharge_now).performClick()
        popup<RechargeOptionsDialog>(center)!!.dismiss()

        // Tapping a template empties the amount and wins over it.
        val templates = center.findViewById<RecyclerView>(R.id.recharge_recycler)
        // Row 1 is the second template, and clicking it clears the typed amount.
        row(templates, 1).performClick()
        assertEquals("", input.text.toString())
        Thread.sleep(510)
        recharge(center, "支付宝")
        waitUntil("the order for the second template") { AppState.orderResults.peekFirst()?.orderCategory == "CATEGORY_RECHARGE" }
        // The order carries 30.00, the second template's amount, not the 5000 typed before.
        assertTrue(AppState.orderResults.first.alipayOrderInfo.contains("\"total_amount\":\"30.00\""))
    }

    @Test
    fun pollingThatTimesOutTellsTheUser() {
        AppHarness.launch(loggedIn = true)
        val center = rechargeCenter()
        recharge(center, "微信支付")
        waitUntil("the recharge order") { AppState.orderResults.peekFirst()?.orderCategory == "CATEGORY_RECHARGE" }
        // Popping the order leaves nothing to mark paid, so the polling started by the event can
        // only run out.
        AppState.orderResults.pop()
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_SUCCESS, "Wxpay"))
        // idle(61_000) runs the polling past a full minute.
        idle(61_000)
        waitUntil("the time-out told") { AppHarness.toast() == "暂未查询到充值结果，请稍后查看余额" }
    }

    @Test
    fun balanceHistoryPagesByTheLastLogId() {
        AppHarness.launch(loggedIn = true)
        // 21 paid recharges of 1 yuan (tests only), so the log runs past one page of 20.
        val api = ApiFactory.getApiService(ApiService::class.java)
        repeat(21) {
            // blockingFirst waits for each order so that its bizId exists before notifyPaid; the
            // orders go straight through ApiService, not through the recharge screen.
            StandIn.server.notifyPaid(api.getWalletOrderInfo(RechargeForm(money = 1, payType = "Alipay")).blockingFirst().module.bizId)
        }
        val history = open(BalanceHistoryListActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val adapter = history.findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<WalletLogInfo, *>
        // A full first page holds exactly 20 entries, and its newest entry is titled as an Alipay
        // recharge because payType was Alipay.
        waitUntil("the first page") { adapter.data.size == 20 }
        assertEquals("余额充值（支付宝）", adapter.data.first().title)
        // loadMoreToLoading asks for the next page the way a scroll to the end would.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("the next page") { adapter.data.size > 20 }
        val ids = adapter.data.map { it.logId }
        // sortedDescending().distinct() equals ids only if the logIds strictly descend, so a
        // repeat or a reversal across the page boundary fails here.
        assertEquals(ids.sortedDescending().distinct(), ids)
    }

    @Test
    fun theCouponCenterClaimsACouponAndAClaimedOneLeadsToItsPage() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        waitUntil("the coupon panel") { main.findViewById<View>(R.id.coupon_center_panel).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.coupon_center_entry).performClick()
        val dialog = popup<CouponActiveDialog>(main)!!
        val list = dialog.findViewById<RecyclerView>(R.id.coupon_active_recycler)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<CouponInfo, *>
        // Three coupons are expected from the server's data.
        waitUntil("the coupons") { adapter.data.size == 3 }
        // A background without its size query keeps the list's own size.
        dialog.showCouponActive(CouponActiveInfo(1, "img/coupon-activity.png", adapter.data.toMutableList())) // the seed's activity
        idle()
        // indexOfFirst gives -1 if every coupon is already claimed, and row would then fail on the
        // missing view holder.
        val unclaimed = adapter.data.indexOfFirst { it.received != "True" }
        row(list, unclaimed).findViewById<View>(R.id.ivGrab).performClick()
        // received is the string "True" once claimed, not a boolean.
        waitUntil("the claim shown") { adapter.data[unclaimed].received == "True" }
        idle()
        // A claimed coupon shows a countdown with time remaining.
        assertTrue(row(list, unclaimed).findViewById<CountdownView>(R.id.cdCountDown).remainTime > 0)

        Thread.sleep(510)
        // A second tap on the now-claimed coupon must open MainActivity and close the dialog.
        row(list, unclaimed).findViewById<View>(R.id.ivGrab).performClick()
        assertEquals(MainActivity::class.java.name, started(main).component!!.className)
        assertNull(popup<CouponActiveDialog>(main))
    }

    @Test
    fun myCouponsListsTheUsableOnesAndAUseTapLeadsToItsPage() {
        AppHarness.launch(loggedIn = true)
        val coupons = open(MyCouponActivity::class.java)
        waitUntil("the usable coupons") { texts(coupons).contains("商城满100减15") }
        idle()
        // The search requires isShown, so an rv_list that is not on screen is passed over.
        val list = find(coupons.window.decorView) { it.id == R.id.rv_list && it.isShown } as RecyclerView
        // Only attached children are searched, so the coupon has to be among the rows laid out.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("商城满100减15") }
        row.findViewById<TextView>(R.id.coupon_status_text).performClick()
        val tab = started(coupons)
        assertEquals(MainActivity::class.java.name, tab.component!!.className)
        // The intent carries POSITION 1; -1 is the fallback, so a missing extra fails the
        // assertion.
        assertEquals(1, tab.getIntExtra(IntentParamKey.POSITION.name, -1))
    }

    // ---------------------------------------------------------------- helpers

    private fun <T : Activity> open(type: Class<T>): T = AppHarness.start(type).get()

    private fun rechargeCenter(): RechargeCenterActivity {
        val center = open(RechargeCenterActivity::class.java)
        // Six template rows mark the wallet as loaded.
        waitUntil("the wallet") { center.findViewById<RecyclerView>(R.id.recharge_recycler).adapter!!.itemCount == 6 }
        idle()
        return center
    }

    /**
     * The text is parsed after dropping a leading ¥, so any other non-numeric text throws
     * NumberFormatException.
     */
    private fun balance(center: Activity) =
        center.findViewById<TextView>(R.id.tv_balance_amount).text.toString().removePrefix("¥").toDouble()

    /** 立即充值, then the pay app by its name in the options dialog. */
    private fun recharge(center: Activity, payName: String) {
        center.findViewById<View>(R.id.tv_recharge_now).performClick()
        val options = popup<RechargeOptionsDialog>(center)!!
        // idle lets the options list lay out its rows before they are searched.
        idle()
        val list = options.findViewById<RecyclerView>(R.id.options_recycler)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(payName) }.performClick()
    }

    /**
     * The !! fails the test at once if nothing was started.
     */
    private fun started(activity: Activity) = nextStarted(activity)!!

    /**
     * Only a position with a bound view holder works; a row that is not laid out fails on the !!.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Searches the window's view tree depth-first for the first view of type T; the cast gives
     * null when none is found.
     */
    private inline fun <reified T : View> popup(activity: Activity): T? = find(activity.window.decorView) { it is T } as T?

    private fun find(v: View, test: (View) -> Boolean): View? {
        // Each view is tested before its children, and the first match in child order is returned.
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }
}
