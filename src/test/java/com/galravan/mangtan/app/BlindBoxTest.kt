/*
 * Drives the blind-box screens under Robolectric against StandIn.server. Each test launches the
 * app through AppHarness and opens an activity. It then waits for the server's data to reach the
 * views, clicks buttons, and checks texts, started intents, AppState.orderResults or balances read
 * back through the API. The helpers share one pattern: details() and orderDialog() wait until data
 * or the order popup has arrived, started() drains an activity's started-intent queue until the
 * wanted class shows up, and popup() with find() walks the decor view tree. Payment outcomes come
 * from posting a PayResultEvent on the default EventBus, after StandIn.server.notifyPaid has
 * marked the order paid where the test needs a paid poll.
 */
package com.galravan.mangtan.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.dialog.BlindBoxOrderInfoDialog
import com.galravan.mangtan.app.dialog.CouponSelectDialog
import com.galravan.mangtan.app.dialog.MoreGoodsDialog
import com.galravan.mangtan.app.dialog.NewUserWelfareDialog
import com.galravan.mangtan.app.ui.activity.BlindBoxDetailsActivity
import com.galravan.mangtan.app.ui.activity.BlindBoxOpenedReadyActivity
import com.galravan.mangtan.app.ui.activity.BlindBoxOpenedResultActivity
import com.galravan.mangtan.app.ui.activity.BoxSelectListActivity
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.PaySuccessActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.fragment.HomeFragment
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxHome
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsOrderForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.PayResult
import com.galravan.mangtan.base.mvp.module.bean.PayResultEvent
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.utils.UserManager
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Blind boxes: home, details, buying and paying, opening, the free draw, the new-user box, more boxes (jobs 17-23, 44, 66). */
@RunWith(RobolectricTestRunner::class)
class BlindBoxTest : AppTest() {

    @Test
    fun homeShowsTheBoxesTheirPricesAndTheStats() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        // The home prices load asynchronously, so the wait ends only once the once-price view
        // holds a ¥ amount.
        waitUntil("the home boxes") { text(main, R.id.tv_once_times).startsWith("¥") }
        // The stand-in's first box costs 29.90: once and three times.
        assertEquals("¥29.9", text(main, R.id.tv_once_times))
        // 3 × 29.9 = 89.7, printed without the trailing zero, the same format as the single price.
        assertEquals("¥89.7", text(main, R.id.tv_three_times))
        // Only the tip's ending is checked: the rate with two decimals and a percent sign.
        assertTrue(text(main, R.id.tv_box_probability_tip).endsWith("50.00%"))
        // The balance is matched by shape only: digits, a point and exactly two decimals. Any
        // amount passes.
        waitUntil("the balance") { Regex("\\d+\\.\\d\\d").matches(text(main, R.id.tv_money_amount)) }
        // 三连: the order for three of the box shown.
        main.findViewById<View>(R.id.tv_three_times).performClick()
        // The three-times button must open the order dialog for the shown box, with the quantity
        // already at 3.
        val order = orderDialog(main)
        assertEquals("潮玩经典盒", text(order, R.id.tv_goods_name))
        assertEquals("3", text(order, R.id.amount_text))
    }

    @Test
    fun aHomeWithoutHotBoxesStillShowsItsBoxes() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        waitUntil("the home boxes") { text(main, R.id.tv_once_times).startsWith("¥") }
        // Looks the fragment up by the tag MainActivity gives it. The cast fails the test if that
        // tag holds another fragment type.
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        // Binds a home with only boxList set and one box in it. The hot recycler must then hold
        // zero rows rather than crash.
        home.showBlindBoxHome(BlindBoxHome(boxList = mutableListOf(BoxInfo(boxId = "1", boxPrice = "29.90"))))
        assertEquals(0, main.findViewById<RecyclerView>(R.id.hot_box_recycler).adapter!!.itemCount)
    }

    @Test
    fun aBoxWithoutOddsStillShowsItsDetails() {
        AppHarness.launch(loggedIn = true)
        val details = details("1")
        // Fetches box 1's detail straight from the API and empties its probabilityList before
        // binding it again. The screen must then show an odds list with no rows.
        details.showBlindBoxDetail(api().getBlindboxInfo(JsonObject().apply { addProperty("boxId", "1") })
            .blockingFirst().module.apply { probabilityList.clear() })
        assertEquals(0, details.findViewById<RecyclerView>(R.id.probability_recycler).adapter!!.itemCount)
    }

    @Test
    fun boxDetailsShowThePoolWithItsOddsAndMoreGoods() {
        AppHarness.launch(loggedIn = true)
        val details = details("1")
        // The odds adapter of the box 1 details, bound once details() has seen the title.
        val list = details.findViewById<RecyclerView>(R.id.probability_recycler).adapter!!
        // Four levels, the rarest at 2 of 100 weight.
        assertEquals(4, list.itemCount)
        // Some view on the screen must start with the 内含价值： label.
        assertTrue(texts(details).any { it.startsWith("内含价值：") })
        details.findViewById<View>(R.id.more_goods_entry_panel).performClick()
        // popup() returns the first MoreGoodsDialog in the decor tree, or null when none is
        // attached.
        assertTrue(popup<MoreGoodsDialog>(details) != null)
        // A box that lists no odds still opens its goods.
        MoreGoodsDialog(details, BlindBoxDetail()).show()
        // The service page comes from the stand-in's own address.
        details.findViewById<View>(R.id.iv_service).performClick()
        // started() discards any intents for other classes while it looks for the browser intent.
        val page = started(details, BrowserActivity::class.java)
        // The key name is not fixed here. Any extra whose string form begins with the server's
        // base URL passes.
        assertTrue(page.extras!!.keySet().any { "${page.extras!!.get(it)}".startsWith(StandIn.server.baseUrl()) })
    }

    @Test
    fun aBalanceOrderOpensItsBoxesAndLeavesNoPendingEntry() {
        AppHarness.launch(loggedIn = true)
        // The pending count before paying. A balance order must leave AppState.orderResults at
        // this size.
        val pending = AppState.orderResults.size
        val details = details("3")
        details.findViewById<View>(R.id.tv_once_times).performClick()
        val order = orderDialog(details)
        // The balance switch starts selected, as the next test asserts. So pay now charges the
        // balance, and the ready screen starts for box 3 with no app payment.
        order.findViewById<View>(R.id.tv_pay_now).performClick()

        val ready = started(details, BlindBoxOpenedReadyActivity::class.java)
        assertEquals("3", ready.getStringExtra(IntentParamKey.ID.name))
        assertEquals(pending, AppState.orderResults.size)
    }

    @Test
    fun quantityAndTheBalanceSwitchSetTheTotal() {
        AppHarness.launch(loggedIn = true)
        val details = details("3")
        details.findViewById<View>(R.id.tv_three_times).performClick()
        val order = orderDialog(details)
        val switch = order.findViewById<View>(R.id.image_balance_switch)
        // The balance is on by default, so three of box 3 cost nothing from an app: ¥0.00.
        assertTrue(switch.isSelected)
        assertEquals("¥0.00", text(order, R.id.tv_pay_total_count))
        switch.performClick()
        // With the balance off, the whole 3 × 19.90 = 59.70 is due.
        assertEquals("¥59.70", text(order, R.id.tv_pay_total_count))
        // One box less: the coupon count reloads and the total follows.
        order.findViewById<View>(R.id.decrease_button).performClick()
        // Two taps take the quantity from 3 to 1. The awaited total is then 1 × 19.90, with the
        // balance still off.
        order.findViewById<View>(R.id.decrease_button).performClick()
        waitUntil("the total for one") { text(order, R.id.tv_pay_total_count) == "¥19.90" }
    }

    @Test
    fun alipayAnswersUnpaidAndWeChatIsNotInstalledThenAPaidResultPollsToTheOpenScreen() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        // Pending count before both payments. The Alipay leg must end back at it, and the WeChat
        // leg one above it.
        val pending = AppState.orderResults.size
        // Alipay: the order stays unpaid, the cancel is told and its entry goes.
        val first = details("1")
        // payWith stores Alipay as the last pay type, then buys one box with the balance off.
        payWith(first, "Alipay")
        waitUntil("the cancel") { AppHarness.toast() == main.getString(R.string.pay_cancel) }
        assertEquals(pending, AppState.orderResults.size)

        // WeChat: not installed, so nothing is paid and the order waits.
        val second = details("1")
        payWith(second, "Wxpay")
        // The WeChat order stays pending, which raises the count by exactly one.
        waitUntil("the WeChat order") { AppState.orderResults.size == pending + 1 }
        assertEquals(main.getString(R.string.err_pay_no_wx), AppHarness.toast())

        // Paid (tests only): MainActivity polls the order until the stand-in gives its box.
        StandIn.server.notifyPaid(AppState.orderResults.first.bizId)
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_SUCCESS, "Wxpay"))
        // After the success event, MainActivity must start the ready screen for box 1. The
        // consumed entry brings the count back to pending.
        val ready = started(main, BlindBoxOpenedReadyActivity::class.java)
        assertEquals("1", ready.getStringExtra(IntentParamKey.ID.name))
        assertEquals(pending, AppState.orderResults.size)
    }

    @Test
    fun aFailedPayResultIsToldAndUsesUpItsEntryWhileARepeatedOneKeepsIt() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        // Puts a pending blind-box entry with bizId x at the head, so both events below act on it.
        AppState.orderResults.addFirst(OrderResultInfo(bizId = "x", orderCategory = "CATEGORY_BLIND_BOX"))
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_REPETITION, "Alipay"))
        // A repeated payment result must leave entry x at the head.
        assertEquals("x", AppState.orderResults.first.bizId)
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_FAIL, "Alipay"))
        waitUntil("the failure told") { AppHarness.toast() == main.getString(R.string.pay_error) }
        // After the failure toast, entry x must be gone from the list.
        assertFalse(AppState.orderResults.any { it.bizId == "x" })
    }

    @Test
    fun aPaidGoodsOrderIsPolledToItsPaySuccessPage() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        // A goods order as the mall checkout leaves it pending, then paid (tests only).
        val address = api().getAddressList(EmptyForm()).blockingFirst().module.list.first().addressId
        // One unit for the ids 1001 and 1001-1, paid by Alipay, created through the API as the
        // checkout would.
        val order = api().getGoodsOrder(GoodsOrderForm(address, "1001", "1001-1", quantity = 1, payType = "Alipay"))
            .blockingFirst().module
        // Marking the entry as a mall order sends the paid poll to PaySuccessActivity instead of
        // the opening screen.
        AppState.orderResults.addFirst(order.also { it.orderCategory = "CATEGORY_MALL_GOODS" })
        StandIn.server.notifyPaid(order.bizId)
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_SUCCESS, "Alipay"))
        started(main, PaySuccessActivity::class.java)
        // The list must be empty afterwards. This needs AppState.orderResults to hold nothing else
        // when the test starts.
        assertTrue(AppState.orderResults.isEmpty())
    }

    @Test
    fun aPickedCouponReachesTheOrderAndItsDiscountShows() {
        AppHarness.launch(loggedIn = true)
        val details = details("1")
        details.findViewById<View>(R.id.tv_once_times).performClick()
        val order = orderDialog(details)
        // Turns the balance off so the total shows what an app would be charged.
        order.findViewById<View>(R.id.image_balance_switch).performClick()
        order.findViewById<View>(R.id.coupon_select_action).performClick()
        // The coupon picker opened by the coupon action. The !! fails the test if it did not
        // attach.
        val select = popup<CouponSelectDialog>(details)!!
        val coupons = select.findViewById<RecyclerView>(R.id.coupon_recycler)
        // Waits until all three entries are bound: the usable coupon, the header and the mall
        // coupon.
        waitUntil("the coupons shown") { idle(20); texts(coupons).containsAll(listOf("盲盒满20减5", "不可用", "商城满100减15")) }
        val shown = texts(coupons)
        // Usable first, then the header, then the coupon for goods that this box cannot take.
        assertTrue(shown.indexOf("盲盒满20减5") < shown.indexOf("不可用"))
        assertTrue(shown.indexOf("不可用") < shown.indexOf("商城满100减15"))
        // row() returns the first laid-out row whose texts include this coupon.
        row(coupons, "盲盒满20减5").performClick()
        select.findViewById<View>(R.id.tv_confirm).performClick()
        // The 5.00 coupon shows as a negative amount.
        assertEquals("-¥5.00", text(order, R.id.coupon_tips))
        // 29.90 less 5.00 gives ¥24.90.
        assertEquals("¥24.90", text(order, R.id.tv_pay_total_count))

        // Paid from the balance: the stand-in takes 24.90, the price less the coupon.
        val before = api().getBlindboxStat(EmptyForm()).blockingFirst().module.coins.toDouble()
        Thread.sleep(500) // the switch drops a second tap within half a second
        // The balance goes back on, so pay now charges the account rather than an app.
        order.findViewById<View>(R.id.image_balance_switch).performClick()
        order.findViewById<View>(R.id.tv_pay_now).performClick()
        started(details, BlindBoxOpenedReadyActivity::class.java)
        val after = api().getBlindboxStat(EmptyForm()).blockingFirst().module.coins.toDouble()
        // The spend must be 24.90. The 0.001 delta absorbs the error of subtracting doubles.
        assertEquals(24.90, before - after, 0.001)
    }

    @Test
    fun openingABoxShowsThePrizeTheStandInDrewAndOpensAgainWhileBoxesRemain() {
        AppHarness.launch(loggedIn = true)
        // How many boxes of box 1 the account holds. At least two are needed: one to open, and one
        // to open again.
        val left = api().boxBaseInfo(BoxIdForm("1")).blockingFirst().module.blindBoxNum
        assertTrue(left >= 2)
        val ready = open(BlindBoxOpenedReadyActivity::class.java, boxIntent("1"))
        ready.findViewById<View>(R.id.iv_open_box).performClick()
        idle(400)
        // The result screen is built from the exact intent the ready screen started.
        val result = open(BlindBoxOpenedResultActivity::class.java,
            started(ready, BlindBoxOpenedResultActivity::class.java))
        waitUntil("the prize") { text(result, R.id.tv_goods_name).isNotEmpty() }
        // The drawn prize must be one of box 1's pool names.
        assertTrue(text(result, R.id.tv_goods_name) in poolNames("1"))
        // One opening leaves left − 1. For example, 5 held gives (剩余4个).
        assertEquals("(剩余${left - 1}个)", text(result, R.id.tv_play_again))

        result.findViewById<View>(R.id.tv_play_again).performClick()
        // A second opening leaves left − 2. When exactly two were held, the label goes empty
        // instead of showing zero.
        waitUntil("the next prize") { text(result, R.id.tv_play_again) == if (left > 2) "(剩余${left - 2}个)" else "" }
        // 查看: the prize's product page.
        idle(1000)
        result.findViewById<View>(R.id.tv_goto_home).performClick()
        // The product page opened from the result must carry the source PickUp.
        assertEquals("PickUp", started(result, ProductDetailActivity::class.java).getStringExtra(IntentParamKey.SOURCE.name))
    }

    @Test
    fun theFreeDrawShowsADemoPrizeAndPlayingForRealOpensTheOrder() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        waitUntil("the home boxes") { text(main, R.id.tv_once_times).startsWith("¥") }
        main.findViewById<View>(R.id.free_play_entry).performClick()
        // The free-play entry starts the ready screen. Its intent is opened directly as the result
        // screen.
        val readyIntent = started(main, BlindBoxOpenedReadyActivity::class.java)
        val result = open(BlindBoxOpenedResultActivity::class.java, readyIntent)
        waitUntil("the demo prize") { text(result, R.id.tv_goods_name).isNotEmpty() }
        assertTrue(text(result, R.id.tv_goods_name) in poolNames("1"))
        // The free-box tip marks this as the free draw.
        assertTrue(result.findViewById<View>(R.id.tv_free_box_tip).visibility == View.VISIBLE)

        result.findViewById<View>(R.id.tv_play_again).performClick()
        // Playing again after the free draw brings up the order dialog on MainActivity rather than
        // opening a box.
        waitUntil("the order for one") { popup<BlindBoxOrderInfoDialog>(main) != null }
    }

    @Test
    fun theNewUserBoxOffersOneBoxAtItsOfferPrice() {
        // Launched logged out. logInNewUser then saves a brand-new account, so the new-user offer
        // is still open.
        AppHarness.launch()
        logInNewUser()
        val main = open(MainActivity::class.java)
        val panel = main.findViewById<View>(R.id.new_user_box_entry_panel)
        // The offer may show as the home panel or pop up the welfare dialog on its own. Either
        // ends the wait, and the panel is tapped only when no dialog came up.
        waitUntil("the new-user panel") { panel.visibility == View.VISIBLE || popup<NewUserWelfareDialog>(main) != null }
        if (popup<NewUserWelfareDialog>(main) == null) panel.performClick()
        val welfare = popup<NewUserWelfareDialog>(main)!!
        assertEquals("限时 1.90元", text(welfare, R.id.tv_discount_price))
        idle(1000) // a tick later the 72-hour offer still reads 71 hours: they do not wrap at 24
        assertTrue(text(welfare, R.id.tv_welfare_times).startsWith("71:"))
        welfare.findViewById<View>(R.id.iv_open_now_action).performClick()
        waitUntil("the order") { popup<BlindBoxOrderInfoDialog>(main) != null }
        val order = popup<BlindBoxOrderInfoDialog>(main)!!
        // The new-user order hides the quantity control, so exactly one box is bought at 1.90.
        assertEquals(View.GONE, order.findViewById<View>(R.id.amountView).visibility)
        assertEquals("¥1.90", text(order, R.id.tv_goods_price))
        // Opening the order must also close the welfare dialog.
        assertTrue(popup<NewUserWelfareDialog>(main) == null)
    }

    @Test
    fun moreBoxesListsTheBoxesAndATapOpensOrPicksOne() {
        AppHarness.launch(loggedIn = true)
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.hot_box_more_mask).performClick()
        // The more-boxes mask starts the list screen, and its intent is opened as the activity.
        val list = open(BoxSelectListActivity::class.java, started(main, BoxSelectListActivity::class.java))
        val boxes = list.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("the boxes") { texts(boxes).contains("数码惊喜盒") }
        idle()
        rowText(boxes, "数码惊喜盒").performClick()
        // Opened without extras, tapping a box's name starts that box's detail screen. This name
        // maps to box 2.
        assertEquals("2", started(list, BlindBoxDetailsActivity::class.java).getStringExtra(IntentParamKey.ID.name))

        // With BOOLEANKEY true, the same list runs in pick mode.
        val pick = open(BoxSelectListActivity::class.java,
            Intent().putExtra(IntentParamKey.BOOLEANKEY.name, true))
        val pickBoxes = pick.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("the boxes") { texts(pickBoxes).contains("美妆心动盒") }
        idle()
        rowText(pickBoxes, "美妆心动盒").performClick()
        // Robolectric's shadow exposes the intent the activity passed to setResult.
        val picked = org.robolectric.Shadows.shadowOf(pick).resultIntent
        // The pick returns box 3's BoxInfo as a parcelable and finishes the list.
        assertEquals("3", picked.getParcelableExtra<BoxInfo>(IntentParamKey.BEAN.name)!!.boxId)
        assertTrue(pick.isFinishing)
    }

    // ---------------------------------------------------------------- the pay screens' helpers

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        AppHarness.start(type, intent).get()

    /** Logs a new user in with an SMS code, as the SMS login does. */
    private fun logInNewUser() {
        // 137 followed by a number from 10,000,000 to 99,999,998, since the random factor is below
        // 1. Each run most likely gets an account the server has not seen.
        val mobile = "137" + (10_000_000 + (Math.random() * 89_999_999).toInt())
        // Asking for an SMS token makes the server issue a code, which lastSmsCode then reads
        // back.
        api().getSmsToken(JsonObject().apply { addProperty("mobile", mobile) }).blockingFirst()
        val code = StandIn.server.lastSmsCode(mobile)
        // Saving the login answer's user makes UserManager treat this account as logged in.
        UserManager.saveUser(api().getLogin(LoginForm("Mobile", mobile, "Code", code = code)).blockingFirst().module)
    }

    private fun api() = ApiFactory.getApiService(ApiService::class.java)

    /**
     * The name of every goods item in the box's goodsVOList. Used to check that a drawn prize came
     * from this pool.
     */
    private fun poolNames(boxId: String) = api().getBlindboxInfo(JsonObject().apply { addProperty("boxId", boxId) })
        .blockingFirst().module.goodsVOList.map { it.goodsName }

    /**
     * The box id travels as the ID extra, which the detail and ready screens both receive.
     */
    private fun boxIntent(boxId: String) = Intent().putExtra(IntentParamKey.ID.name, boxId)

    private fun details(boxId: String): BlindBoxDetailsActivity {
        val details = open(BlindBoxDetailsActivity::class.java, boxIntent(boxId))
        // The title fills only once the detail request has answered.
        waitUntil("the box details") { text(details, R.id.tv_title).isNotEmpty() }
        return details
    }

    /** The order dialog a buy button opened, with the agreement ticked. */
    private fun orderDialog(activity: Activity): BlindBoxOrderInfoDialog {
        // The dialog attaches asynchronously after the buy tap.
        waitUntil("the order dialog") { popup<BlindBoxOrderInfoDialog>(activity) != null }
        val order = popup<BlindBoxOrderInfoDialog>(activity)!!
        // Ticks the agreement by setting isChecked, without a click, before the dialog is
        // returned.
        order.findViewById<android.widget.CheckBox>(R.id.check_agreement).isChecked = true
        return order
    }

    /** Buys one box of the screen's box with the balance switched off and the given app. */
    private fun payWith(details: Activity, payType: String) {
        // The last pay type is written with commit set to true, so it is stored before the buy tap
        // opens the dialog that reads it.
        SPUtils.getInstance().put("KEY_LAST_PAY_TYPE", payType, true)
        details.findViewById<View>(R.id.tv_once_times).performClick()
        val order = orderDialog(details)
        // With the balance off, the whole price goes to the chosen app.
        order.findViewById<View>(R.id.image_balance_switch).performClick()
        order.findViewById<View>(R.id.tv_pay_now).performClick()
    }

    private fun started(activity: Activity, type: Class<out Activity>): Intent {
        var found: Intent? = null
        // Each check consumes intents, so any intent for another class is lost to later calls.
        waitUntil("${type.simpleName} started") {
            var next = nextStarted(activity)
            // Skips intents for other classes until one names the wanted class or the queue runs
            // dry.
            while (next != null && next.component?.className != type.name) next = nextStarted(activity)
            // found is set inside the check because waitUntil returns only once the check is true.
            found = next
            next != null
        }
        return found!!
    }

    /**
     * Reified T lets the is-check test the real class. find returns the first match in depth-first
     * order, including the decor view itself.
     */
    private inline fun <reified T : View> popup(activity: Activity): T? = find(activity.window.decorView) { it is T } as T?

    private fun find(v: View, test: (View) -> Boolean): View? {
        // Pre-order: a view is tested before its children, and the first hit down any branch is
        // returned.
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    /**
     * Throws a NullPointerException when no view has the id.
     */
    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** The list row that shows this text. */
    private fun row(list: RecyclerView, shown: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(shown) }

    /** The text view in a list row that shows this text. */
    private fun rowText(list: RecyclerView, shown: String): View =
        find(row(list, shown)) { it is TextView && it.text.toString() == shown }!!
}
