/*
 * Drives the warehouse, bean exchange, checkout, order list, order detail, tracking and address
 * screens under Robolectric. Every test starts with AppHarness.launch(loggedIn = true) and then
 * opens screens through MallScreens. Three helpers set up shared starting points: warehouse opens
 * MyWarehouseActivity once its goods tab has loaded, stockUp puts goods in the warehouse through a
 * bean exchange, and unpaidOrder leaves an unpaid order behind a WeChat Pay checkout and returns
 * its bizId. Screens hand off to each other through follow, and most asynchronous results are
 * awaited with waitUntil rather than read at once. AppState.orderResults records pay replies, and
 * the tests read order ids from it or count its entries.
 */
package com.galravan.mangtan.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.viewWithText
import com.galravan.mangtan.app.MallScreens.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.MallScreens.follow
import com.galravan.mangtan.app.MallScreens.tap
import com.galravan.mangtan.app.ui.activity.BeansHistoryListActivity
import com.galravan.mangtan.app.ui.activity.BlindBoxDetailsActivity
import com.galravan.mangtan.app.ui.activity.CreateAddressActivity
import com.galravan.mangtan.app.ui.activity.DeliverySuccessActivity
import com.galravan.mangtan.app.ui.activity.ExchangeSuccessActivity
import com.galravan.mangtan.app.ui.activity.GainProductActivity
import com.galravan.mangtan.app.ui.activity.MineOrderActivity
import com.galravan.mangtan.app.ui.activity.MyWarehouseActivity
import com.galravan.mangtan.app.ui.activity.OrderDetailActivity
import com.galravan.mangtan.app.ui.activity.PaySuccessActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.activity.ReceiveAddressListActivity
import com.galravan.mangtan.app.ui.activity.TransportDetailsActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The warehouse, orders, tracking and addresses (jobs 32-39 and 60). */
@RunWith(RobolectricTestRunner::class)
class WarehouseOrderTest : AppTest() {

    /**
     * Returns only after the goods segment label starts with "商品(", so callers that look up
     * warehouse rows do not race the first load.
     */
    private fun warehouse(): MyWarehouseActivity = MallScreens.start(MyWarehouseActivity::class.java).get().also { w ->
        waitUntil("the warehouse") { w.findViewById<TextView>(R.id.segment_goods).text.startsWith("商品(") }
    }

    /** Puts one of the goods into the warehouse by exchanging beans for it (job 29), as the tests below use one up. */
    private fun stockUp(goodsId: String) {
        // Opened with source "Buy", unlike the "PickUp" detail the tests open afterwards for goods
        // already held.
        val detail = MallScreens.detail(goodsId, "Buy")
        // The name appears only after the detail has loaded, and the exchange panel opened next
        // needs that data.
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        // Each click or tap from here to the "兑换" confirmation acts on the panel or dialog the
        // previous one opened, so their order cannot change.
        detail.findViewById<View>(R.id.iv_exchange_product).performClick()
        tap(detail, "兑换商品")
        detail.findViewById<View>(R.id.tv_exchange_product_action).performClick()
        tap(detail, "兑换")
        // follow returns once ExchangeSuccessActivity has started, which is how callers know the
        // goods are now in the warehouse.
        follow<ExchangeSuccessActivity>()
    }

    /** An unpaid order of one item, made at checkout with WeChat Pay, whose app is not installed. */
    private fun unpaidOrder(goodsId: String): String {
        // Opens checkout directly with a BuyingForm for goodsId, without going through the goods
        // detail page.
        val gain = follow<GainProductActivity>(Intent(RuntimeEnvironment.getApplication(), GainProductActivity::class.java)
            .putExtra(IntentParamKey.BEAN.name, BuyingForm(goodsId, "False", "$goodsId-1", null, 1)))
        // The pay-now button is enabled only after the buying info has arrived.
        waitUntil("the buying info") { gain.findViewById<View>(R.id.tv_pay_now_action).isEnabled }
        gain.findViewById<View>(R.id.tv_pay_now_action).performClick()
        tap(gain, "微信支付")
        // With WeChat Pay unavailable, the test takes checkout finishing as the sign that the
        // order was created but not paid.
        waitUntil("the unpaid order") { gain.isFinishing }
        // Returns the bizId of the first entry in AppState.orderResults, which the tests then pass
        // to OrderDetailActivity as IntentParamKey.ID.
        return AppState.orderResults.first.bizId
    }

    /**
     * Checks the bean balance, the goods tab, the boxes tab and the bean history log in that
     * order.
     */
    @Test
    fun warehouseShowsBeansAndBothTabs() {
        AppHarness.launch(loggedIn = true)
        val w = warehouse()
        assertTrue(w.findViewById<TextView>(R.id.tv_integral_amount).text.isNotEmpty())
        waitUntil("the won goods") { texts(w).any { it.startsWith("可兑芒豆：") } }
        // Tabs are switched by tapping the segment's own label text, so the test does not depend
        // on the count inside it.
        tap(w, w.findViewById<TextView>(R.id.segment_box).text.toString())
        // shownList picks the list whose items match the predicate, which here separates the boxes
        // list from the goods list.
        waitUntil("the boxes tab") { MallScreens.shownList(w) { it is BoxInfo }.childCount > 0 }
        w.findViewById<View>(R.id.beans_history_entry).performClick()
        val history = follow<BeansHistoryListActivity>()
        waitUntil("the bean log") { MallScreens.shownList(history) { it != null }.childCount > 0 }
    }

    /**
     * The same ivClose id does different things in the two tabs: it opens a share sheet on a goods
     * row and starts BlindBoxDetailsActivity on a box row.
     */
    @Test
    fun warehouseRowTapsReachExchangeShareDetailAndDrawAgain() {
        AppHarness.launch(loggedIn = true)
        // Guarantees at least one won goods row for the taps below.
        stockUp("1009")
        val w = warehouse()
        val goods = MallScreens.shownList(w) { it is GoodsItem }
        waitUntil("the won goods") { goods.childCount > 0 }
        goods.getChildAt(0).findViewById<View>(R.id.switch_compat).performClick()
        waitUntil("the exchange dialog") { texts(w).contains("兑换芒豆") }
        // A real wall-clock pause before the next tap on the same row.
        Thread.sleep(600)
        goods.getChildAt(0).findViewById<View>(R.id.ivClose).performClick()
        waitUntil("the share sheet") { texts(w).size > 0 && w.findViewById<View>(R.id.tv_share_msg) != null }
        Thread.sleep(600)
        goods.getChildAt(0).findViewById<View>(R.id.flContainer).performClick()
        // MallScreens.started() gives the last started intent, and its SOURCE extra shows the row
        // opened the detail in "PickUp" mode.
        assertEquals("PickUp", MallScreens.started().getStringExtra(IntentParamKey.SOURCE.name))

        tap(w, w.findViewById<TextView>(R.id.segment_box).text.toString())
        val boxes = MallScreens.shownList(w) { it is BoxInfo }
        waitUntil("the boxes") { boxes.childCount > 0 }
        boxes.getChildAt(0).findViewById<View>(R.id.ivClose).performClick()
        assertEquals(BlindBoxDetailsActivity::class.java.name, MallScreens.started().component!!.className)
    }

    /**
     * Follows item 1009 from the warehouse detail through the pick-up dialog, checkout in pick-up
     * mode and the delivery success page to its order detail.
     */
    @Test
    fun shippingAWonItemOpensTheDeliveryPage() {
        AppHarness.launch(loggedIn = true)
        stockUp("1009")
        val detail = MallScreens.detail("1009", "PickUp")
        waitUntil("the detail") { detail.findViewById<View>(R.id.delivery_panel).isShown }
        detail.findViewById<View>(R.id.iv_delivery).performClick()
        // The safe call is needed because tv_pic_up_action exists only once the pick-up dialog is
        // shown.
        waitUntil("the pick-up dialog") { detail.findViewById<View>(R.id.tv_pic_up_action)?.isEnabled == true }
        detail.findViewById<View>(R.id.tv_pic_up_action).performClick()
        val gain = follow<GainProductActivity>()
        waitUntil("the buying info") { gain.findViewById<View>(R.id.tv_delivery_action).isEnabled }
        // In pick-up mode checkout shows tv_delivery_action with this label in place of a pay
        // button.
        assertEquals("立即提货", gain.findViewById<TextView>(R.id.tv_delivery_action).text.toString())
        gain.findViewById<View>(R.id.tv_delivery_action).performClick()
        val delivered = follow<DeliverySuccessActivity>()
        delivered.findViewById<View>(R.id.tv_goto_order).performClick()
        val order = follow<OrderDetailActivity>()
        waitUntil("the pick-up order") { texts(order).contains("数据线三合一") }
    }

    @Test
    fun exchangingWonGoodsForBeansOpensTheSuccessPageAndLogsTheBeans() {
        AppHarness.launch(loggedIn = true)
        stockUp("1009")
        val detail = MallScreens.detail("1009", "PickUp")
        waitUntil("the detail") { detail.findViewById<View>(R.id.delivery_panel).isShown }
        detail.findViewById<View>(R.id.iv_exchange_beans).performClick()
        // One unit of item 1009 is worth 200 beans, and the dialog opens with an amount of one.
        waitUntil("the beans to gain") { detail.findViewById<TextView>(R.id.tv_get_beans_amount)?.text?.toString() == "200" }
        detail.findViewById<View>(R.id.tv_exchange_beans_action).performClick()
        tap(detail, "兑换")
        follow<ExchangeSuccessActivity>().findViewById<View>(R.id.tv_goto_warehouse).performClick()
        assertEquals(MyWarehouseActivity::class.java.name, MallScreens.started().component!!.className)
        // A fresh history screen is started so the log is loaded after the exchange, and its entry
        // starts with the exchange text followed by the goods name.
        val history = MallScreens.start(BeansHistoryListActivity::class.java).get()
        waitUntil("the bean log") { texts(history).any { it.startsWith("商品兑换芒豆 数据线三合一") } }
    }

    /**
     * Checks that dismissing the pay sheet on the 全部 tab and then paying on the 待付款 tab sends
     * exactly one pay request, and that an unpaid order can be deleted.
     */
    @Test
    fun ordersListByStatusAndOnePayTapPaysOnce() {
        AppHarness.launch(loggedIn = true)
        unpaidOrder("1002")
        val orders = MallScreens.start(MineOrderActivity::class.java).get()
        // 立即支付 tapped on the 全部 tab, then dropped there; then paid on the 待付款 tab.
        val all = MallScreens.shownList(orders) { it is OrderItemInfo }
        waitUntil("the unpaid order") { all.childCount > 0 && all.getChildAt(0).findViewById<View>(R.id.text_view_pay).isShown }
        all.getChildAt(0).findViewById<View>(R.id.text_view_pay).performClick()
        waitUntil("the pay options") { viewWithText(orders, "微信支付") != null }
        orders.findViewById<View>(R.id.tv_cancel).performClick()
        // Swiped to 待付款 (the pager's smooth scroll needs frames drawn, which this host does not draw).
        orders.findViewById<ViewPager>(R.id.order_view_pager).setCurrentItem(1, false)
        var waiting: RecyclerView? = null
        // shownLists returns every shown order list. The one that is not `all` and has rows is the
        // 待付款 tab, and `also` stores it in waiting as a side effect of the condition.
        waitUntil("the 待付款 tab") { MallScreens.shownLists(orders) { it is OrderItemInfo }.firstOrNull { it !== all && it.childCount > 0 }.also { waiting = it } != null }
        val rows = waiting!!
        // Only pay replies recorded after this point are counted.
        val before = AppState.orderResults.size
        rows.getChildAt(0).findViewById<View>(R.id.text_view_pay).performClick()
        tap(orders, "微信支付")
        waitUntil("one pay reply") { AppState.orderResults.size > before }
        // The extra idle after the first reply gives a duplicate request time to show up before
        // the count is checked, so before + 1 proves that one tap sent one request.
        idle(500)
        assertEquals(before + 1, AppState.orderResults.size)
        // The unpaid order's other button deletes it.
        val bizIds = { (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as OrderItemInfo).bizId } }
        // The child index is mapped to its adapter position because visible child 0 need not be
        // adapter item 0.
        val gone = bizIds()[rows.getChildAdapterPosition(rows.getChildAt(0))]
        rows.getChildAt(0).findViewById<View>(R.id.text_view_cancel).performClick()
        tap(orders, "删除")
        waitUntil("the order gone") { !bizIds().contains(gone) }
    }

    /**
     * For every order row seen while scrolling, the set of shown buttons must equal the set
     * expected for the row's status. For example, a "Sended" row shows only logistics and confirm,
     * and a "TransactionCancel" row shows none.
     */
    @Test
    fun orderRowsShowTheButtonsOfTheirStatus() {
        AppHarness.launch(loggedIn = true)
        val orders = MallScreens.start(MineOrderActivity::class.java).get()
        val rows = MallScreens.shownList(orders) { it is OrderItemInfo }
        waitUntil("the orders") { rows.childCount > 0 }
        val buttons = mapOf(R.id.text_view_cancel to "cancel", R.id.text_view_pay to "pay", R.id.text_view_logistics to "logistics",
            R.id.text_view_confirm to "confirm", R.id.text_order_detail to "detail")
        val expected = mapOf("WaitPay" to setOf("cancel", "pay"), "SendWait" to setOf("logistics"), "Sended" to setOf("logistics", "confirm"),
            "TransactionSuccess" to setOf("logistics", "detail"), "TransactionCancel" to setOf())
        val seen = mutableSetOf<String>()
        // Twelve passes, each scrolling 600 px, bring later rows on screen. Rows seen in more than
        // one pass are simply checked again.
        repeat(12) {
            for (i in 0 until rows.childCount) {
                val row = rows.getChildAt(i)
                val position = rows.getChildAdapterPosition(row)
                // A child with no adapter position gives NO_POSITION (-1), getOrNull then yields
                // null, and the row is skipped. A non-order item is skipped the same way.
                val item = (rows.adapter as BaseQuickAdapter<*, *>).data.getOrNull(position) as? OrderItemInfo ?: continue
                seen.add(item.status)
                // getValue throws for a status missing from expected, so an unknown status fails
                // the test. The status is used as the assertion message.
                assertEquals(item.status, expected.getValue(item.status), buttons.filterKeys { row.findViewById<View>(it).isShown }.values.toSet())
            }
            rows.scrollBy(0, 600)
            idle(50)
        }
        // At least three distinct statuses must have been checked, so the test cannot pass on rows
        // of one status alone.
        assertTrue(seen.toString(), seen.size >= 3)
    }

    @Test
    fun exchangeForBeansStopsAtTheCountHeld() {
        AppHarness.launch(loggedIn = true)
        // Item 1005 is worth 400 beans per unit.
        stockUp("1005")
        val detail = MallScreens.detail("1005", "PickUp")
        waitUntil("the detail") { detail.findViewById<View>(R.id.delivery_panel).isShown }
        detail.findViewById<View>(R.id.iv_exchange_beans).performClick()
        // Returns an empty string until the exchange dialog's amount view exists.
        val beans = { detail.findViewById<TextView>(R.id.tv_get_beans_amount)?.text?.toString().orEmpty() }
        waitUntil("the beans to gain") { beans() == "400" }
        // Thirty increase taps are more than the number of 1005 units held, so the counter must
        // stop early and show the toast.
        repeat(30) { detail.findViewById<View>(R.id.increase_button).performClick() }
        assertEquals("没有足够的商品可兑换", AppHarness.toast())
        // The count must stop between 1 and 29, and the bean amount must follow it. For example, a
        // count of 3 must show "1200".
        val count = detail.findViewById<TextView>(R.id.amount_text).text.toString().toInt()
        assertTrue(count in 1..29)
        assertEquals((count * 400).toString(), beans())
    }

    @Test
    fun orderDetailShowsTheOrderAndCancelsIt() {
        AppHarness.launch(loggedIn = true)
        val bizId = unpaidOrder("1001")

        // The unpaid order's bizId goes in as the ID extra, which is how the detail screen loads
        // it.
        val detail = MallScreens.start(OrderDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra(IntentParamKey.ID.name, bizId)).get()
        waitUntil("the detail") { texts(detail).contains("星空少女手办") }
        // An unpaid order shows both the pay-now button and the pay countdown.
        assertTrue(detail.findViewById<View>(R.id.pay_now_action).isShown)
        assertTrue(detail.findViewById<View>(R.id.pay_countdown_panel).isShown)
        // Tapping the order number panel copies the number, and the clipboard's first item must
        // match the shown text.
        detail.findViewById<View>(R.id.order_number_panel).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(detail.findViewById<TextView>(R.id.tv_order_number).text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        detail.findViewById<View>(R.id.order_cancel_action).performClick()
        tap(detail, "确认")
        // After confirmation the screen finishes, and the toast is checked only after that.
        waitUntil("cancelled") { detail.isFinishing }
        assertEquals("订单已取消", AppHarness.toast())
    }

    @Test
    fun orderDetailUrgesConfirmsAndDeletesAPaidOrder() {
        AppHarness.launch(loggedIn = true)
        val gain = follow<GainProductActivity>(Intent(RuntimeEnvironment.getApplication(), GainProductActivity::class.java)
            .putExtra(IntentParamKey.BEAN.name, BuyingForm("1009", "False", "1009-1", null, 1)))
        waitUntil("the buying info") { gain.findViewById<View>(R.id.tv_pay_now_action).isEnabled }
        // Toggling image_balance_switch before paying lets this checkout go on to
        // PaySuccessActivity, unlike the WeChat Pay path in unpaidOrder.
        gain.findViewById<View>(R.id.image_balance_switch).performClick()
        gain.findViewById<View>(R.id.tv_pay_now_action).performClick()
        val paid = follow<PaySuccessActivity>()
        tap(paid, "查看订单")
        val detail = follow<OrderDetailActivity>()
        // Only a paid order shows the urge-send action.
        waitUntil("the paid order") { detail.findViewById<View>(R.id.order_urge_send_action).isShown }
        assertTrue(texts(detail).contains("数据线三合一"))
        detail.findViewById<View>(R.id.order_urge_send_action).performClick()
        waitUntil("the reminder sent") { AppHarness.toast() == "我们已经收到了您的消息,正在快马加鞭给您安排!" }

        // A second detail screen built from a copy of the first one's intent loads the same order
        // again, this time with the confirm-receipt action.
        val again = MallScreens.start(OrderDetailActivity::class.java, Intent(detail.intent)).get()
        waitUntil("the order shipped") { again.findViewById<View>(R.id.confirm_receipt_action).isShown }
        again.findViewById<View>(R.id.confirm_receipt_action).performClick()
        tap(again, "确认收货")
        // Once receipt is confirmed, the delete action appears in its place.
        waitUntil("the order received") { again.findViewById<View>(R.id.delete_order_action).isShown }
        again.findViewById<View>(R.id.delete_order_action).performClick()
        tap(again, "删除")
        waitUntil("the order deleted") { again.isFinishing }
    }

    @Test
    fun anUnpaidOrderIsCancelledWhenItsPayCountdownEnds() {
        AppHarness.launch(loggedIn = true)
        val bizId = unpaidOrder("1001")
        val detail = MallScreens.start(OrderDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra(IntentParamKey.ID.name, bizId)).get()
        waitUntil("the countdown") { detail.findViewById<View>(R.id.pay_countdown_panel).isShown }
        // Sixteen idle(60_000) calls, 960 000 ms in all, let the unpaid order's pay countdown run
        // out without any tap.
        repeat(16) { idle(60_000) }
        waitUntil("the order cancelled") { detail.isFinishing }
        assertEquals("订单已取消", AppHarness.toast())
    }

    @Test
    fun trackingShowsTheCarrierWaybillAndTracks() {
        AppHarness.launch(loggedIn = true)
        // The TYPE extra "Sended" opens the order list at that status, so a 查看物流 button can be
        // found.
        val orders = MallScreens.start(MineOrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MineOrderActivity::class.java)
            .putExtra(IntentParamKey.TYPE.name, "Sended")).get()
        waitUntil("a shipped order") { viewWithText(orders, "查看物流") != null }
        tap(orders, "查看物流")
        val transport = follow<TransportDetailsActivity>()
        waitUntil("the tracks") { texts(transport).any { it.contains("已揽收") } }
        val carrier = transport.findViewById<TextView>(R.id.tv_transport_cm_name).text.toString()
        // The carrier name must be one of three allowed names, and it is used as the failure
        // message.
        assertTrue(carrier, carrier in listOf("顺丰速运", "中通快递", "圆通速递"))
        assertTrue(transport.findViewById<TextView>(R.id.tv_transport_order).text.isNotEmpty())
        // The recommended goods below.
        val recommended = MallScreens.names(MallScreens.shownList(transport) { it is GoodsItem })
        // Exactly four recommended goods are shown, and at least one of them has one of the two
        // listed names.
        assertTrue(recommended.toString(), recommended.size == 4 && recommended.any { it == "真无线蓝牙耳机" || it == "星空少女手办" })
    }

    @Test
    fun addressesAddSwitchDefaultEditAndDelete() {
        AppHarness.launch(loggedIn = true)
        val list = MallScreens.start(ReceiveAddressListActivity::class.java).get()
        // The list's RecyclerView is kept and read again after the form and checkout screens have
        // returned to it.
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("the addresses") { texts(list).contains("张三") }
        list.findViewById<View>(R.id.tv_action_add_address).performClick()
        val create = follow<CreateAddressActivity>()
        AppHarness.type(create, R.id.input_receiver, "李四")
        AppHarness.type(create, R.id.input_phone_num, "13912345678")
        AppHarness.type(create, R.id.input_detail_address, "人民路100号")
        // The area picker is saved as it opens, so the form has an area and can be saved.
        create.findViewById<View>(R.id.input_city_panel).performClick()
        waitUntil("the area picker") { MallScreens.dialogText("保存") != null }
        MallScreens.dialogText("保存")!!.performClick()
        // tv_action_pickup is the form's save button in both add and edit mode.
        create.findViewById<View>(R.id.tv_action_pickup).performClick()
        // The form must finish and the list must refresh with the new receiver before checkout is
        // tried.
        waitUntil("the new address") { create.isFinishing && texts(list).contains("李四") }

        // Checkout's address panel picks 李四 from the list in select mode.
        val gain = follow<GainProductActivity>(Intent(RuntimeEnvironment.getApplication(), GainProductActivity::class.java)
            .putExtra(IntentParamKey.BEAN.name, BuyingForm("1009", "False", "1009-1", null, 1)))
        // Checkout first shows the existing default address, 张三.
        waitUntil("the buying info") { texts(gain).contains("张三") }
        gain.findViewById<View>(R.id.address_panel).performClick()
        // Tapping the address panel opens the address list in select mode, and tapping a row there
        // returns it to checkout.
        val select = follow<ReceiveAddressListActivity>()
        waitUntil("the addresses to pick") { texts(select).contains("李四") }
        tap(select, "李四")
        waitUntil("the picked address at checkout") { select.isFinishing && texts(gain).contains("李四") }

        // 李四 becomes the default, then is edited and deleted; 张三 is the default again.
        MallScreens.rowWithText(rows, "李四").findViewById<View>(R.id.ivDefaultChoice).performClick()
        waitUntil("the default switched") { MallScreens.rowWithText(rows, "李四").findViewById<View>(R.id.ivDefaultChoice).isSelected }
        // Only one address is the default at a time.
        assertFalse(MallScreens.rowWithText(rows, "张三").findViewById<View>(R.id.ivDefaultChoice).isSelected)

        MallScreens.rowWithText(rows, "李四").findViewById<View>(R.id.tvEdit).performClick()
        val edit = follow<CreateAddressActivity>()
        // The edit form opens filled with the saved phone number.
        assertEquals("13912345678", edit.findViewById<TextView>(R.id.input_phone_num).text.toString())
        AppHarness.type(edit, R.id.input_detail_address, "人民路200号")
        edit.findViewById<View>(R.id.tv_action_pickup).performClick()
        // endsWith is used because the shown address line ends with the detail text.
        waitUntil("the edit") { texts(list).any { it.endsWith("人民路200号") } }

        MallScreens.rowWithText(rows, "李四").findViewById<View>(R.id.tvDelete).performClick()
        tap(list, "确定")
        waitUntil("the address deleted") { !texts(list).contains("李四") }
        // Deleting the default 李四 makes 张三 the default again.
        assertTrue(MallScreens.rowWithText(rows, "张三").findViewById<View>(R.id.ivDefaultChoice).isSelected)
    }

    @Test
    fun addressFormRefusesAnEmptyReceiverABadMobileAndNoArea() {
        AppHarness.launch(loggedIn = true)
        MallScreens.start(ReceiveAddressListActivity::class.java)
        // The OPERATE extra "Add" opens the form for a new address.
        val create = MallScreens.start(CreateAddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CreateAddressActivity::class.java)
            .putExtra(IntentParamKey.OPERATE.name, "Add")).get()
        val save = create.findViewById<View>(R.id.tv_action_pickup)
        // The checks run in order: an empty receiver is refused first, then a five-digit mobile
        // number, then a missing area.
        save.performClick()
        assertEquals("请输入姓名", AppHarness.toast())
        AppHarness.type(create, R.id.input_receiver, "王五")
        AppHarness.type(create, R.id.input_phone_num, "12345")
        MallScreens.pause()
        save.performClick()
        assertEquals("手机号格式不正确", AppHarness.toast())
        AppHarness.type(create, R.id.input_phone_num, "13912345678")
        AppHarness.type(create, R.id.input_detail_address, "人民路100号")
        MallScreens.pause()
        save.performClick()
        assertEquals("请输入所在地区", AppHarness.toast())
        // None of the refused saves closes the form.
        assertFalse(create.isFinishing)
    }
}
