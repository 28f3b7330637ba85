/*
 * Robolectric tests of the mall, driven as a user would drive it: tap visible text, wait for
 * server replies, then build the activity each started intent points to. MallScreens does the
 * walking. start and follow record their ActivityControllers in one shared list, and each
 * waitUntil round destroys those that have finished. tap waits for a text and clicks its nearest
 * clickable ancestor. started drains all started intents and returns the first one handed back.
 * The SPUtils keys for the category cache and search history carry over between launches, so tests
 * clear or seed them before opening a screen. Lists are read through BaseQuickAdapter.data, so
 * order checks do not depend on which rows are drawn.
 */
package com.galravan.mangtan.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.viewWithText
import com.galravan.mangtan.app.MallScreens.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.activity.CollectListActivity
import com.galravan.mangtan.app.ui.activity.ExchangeSuccessActivity
import com.galravan.mangtan.app.ui.activity.GainProductActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MallSearchActivity
import com.galravan.mangtan.app.ui.activity.MallSearchResultActivity
import com.galravan.mangtan.app.ui.activity.OrderDetailActivity
import com.galravan.mangtan.app.ui.activity.PaySuccessActivity
import com.galravan.mangtan.app.ui.activity.ProductActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.activity.ViewRecordListActivity
import com.galravan.mangtan.base.adapter.TabPagerAdapter
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.CategoryItem
import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.widget.ActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mall: catalogue, search, product detail and favourite, buying, bean exchange, favourites, history (jobs 25-31). */
@RunWith(RobolectricTestRunner::class)
class MallTest : AppTest() {

    @Test
    fun catalogueShowsCategoriesTheirGoodsAndASubCategoryPage() {
        AppHarness.launch()
        // Removing the saved version makes the catalogue come from the server rather than the
        // cache; afterwards both the version "1" and the category JSON are expected to be saved.
        SPUtils.getInstance().remove("KEY_LAST_GOODS_CATEGORY_VERSION", true)
        val main = MallScreens.start(MainActivity::class.java).get()
        MallScreens.tap(main, "商城")
        waitUntil("the top categories and first goods") { texts(main).containsAll(listOf("数码3C", "星空少女手办")) }
        assertEquals("1", SPUtils.getInstance().getString("KEY_LAST_GOODS_CATEGORY_VERSION"))
        assertTrue(SPUtils.getInstance().getString("KEY_LAST_GOODS_CATEGORY").contains("手办模型"))

        // The sub-category opens ProductActivity, which must list only that sub-category's goods
        // and none from the first top category.
        MallScreens.tap(main, "潮流服饰")
        val product = MallScreens.follow<ProductActivity>()
        waitUntil("the sub-category's goods") { texts(product).contains("潮牌印花T恤") }
        assertFalse(texts(product).contains("星空少女手办"))

        MallScreens.tap(product, "潮牌印花T恤")
        val detail = MallScreens.follow<ProductDetailActivity>()
        // A product opened from a sub-category list carries "Buy" as its SOURCE extra.
        assertEquals("Buy", detail.intent.getStringExtra(IntentParamKey.SOURCE.name))
    }

    @Test
    fun sortTabsAndTheBeanFilterReachTheList() {
        AppHarness.launch()
        val main = MallScreens.start(MainActivity::class.java).get()
        MallScreens.tap(main, "商城")
        MallScreens.tap(main, "数码3C")
        // Reads the adapter data, so the first name is the list's real first item even if it is
        // not drawn.
        waitUntil("the category's goods") { MallScreens.names(MallScreens.goodsList(main)).firstOrNull() == "真无线蓝牙耳机" }
        val list = MallScreens.goodsList(main)
        // The sort tabs show once the page is scrolled down.
        list.scrollBy(0, 2000)
        // Each sort tab must put a different item first: sales order leads with one item, price
        // order with the other.
        MallScreens.tap(main, "月销")
        waitUntil("sales order") { MallScreens.names(list).firstOrNull() == "数据线三合一" }
        MallScreens.tap(main, "价格")
        waitUntil("price order") { MallScreens.names(list).firstOrNull() == "真无线蓝牙耳机" }

        MallScreens.tap(main, "筛选")
        MallScreens.tap(main, "500豆以下")
        // After the filter, the list must hold exactly one item, not merely start with it.
        waitUntil("goods under 500 beans") { MallScreens.names(list) == listOf("数据线三合一") }
    }

    @Test
    fun searchShowsHotWordsKeepsTheHistoryAndListsMatches() {
        AppHarness.launch()
        // With the history cleared, the empty-history text must show next to the hot words.
        SPUtils.getInstance().remove("KEY_LAST_SEARCH_HISTORY", true)
        val search = MallScreens.start(MallSearchActivity::class.java)
        waitUntil("the hot words") { viewWithText(search.get(), "蓝牙耳机") != null && viewWithText(search.get(), "暂无搜索记录") != null }
        AppHarness.type(search.get(), R.id.input_search, "手办")
        search.get().findViewById<View>(R.id.tv_search_action).performClick()
        val result = MallScreens.follow<MallSearchResultActivity>()
        waitUntil("the matches") { texts(result).containsAll(listOf("星空少女手办", "机甲战士模型")) }
        assertFalse(texts(result).contains("潮牌印花T恤"))
        assertTrue(texts(search.get()).contains("手办"))

        // The test walks the screen to destroyed and only then reads SPUtils, so the keyword must
        // be saved by the end of that lifecycle.
        search.pause().stop().destroy()
        assertTrue(SPUtils.getInstance().getString("KEY_LAST_SEARCH_HISTORY").contains("手办"))
    }

    @Test
    fun searchHistoryKeepsTenNewestFirstOnceEach() {
        AppHarness.launch()
        // Seeds exactly ten entries, k0 to k9, which fills the history.
        SPUtils.getInstance().put("KEY_LAST_SEARCH_HISTORY", GsonUtils.toJson((0..9).map { SearchQuickEntity("k$it") }), true)
        val search = MallScreens.start(MallSearchActivity::class.java).get()
        val history = search.findViewById<RecyclerView>(R.id.search_history_recycler)
        fun names() = (history.adapter as BaseQuickAdapter<*, *>).data.map { (it as SearchQuickEntity).name }
        assertEquals((0..9).map { "k$it" }, names())

        AppHarness.type(search, R.id.input_search, "k5")
        search.findViewById<View>(R.id.tv_search_action).performClick()
        // Searching a word already in the history moves it to the front without a duplicate: k5
        // leaves its slot and the other nine keep their order.
        assertEquals(listOf("k5", "k0", "k1", "k2", "k3", "k4", "k6", "k7", "k8", "k9"), names())
        // Waits out the interval in which a second tap on the same search button is dropped.
        MallScreens.pause()
        AppHarness.type(search, R.id.input_search, "耳机")
        search.findViewById<View>(R.id.tv_search_action).performClick()
        // A new word added to a full list of ten pushes out the oldest entry: k9 falls off the
        // end.
        assertEquals(listOf("耳机", "k5", "k0", "k1", "k2", "k3", "k4", "k6", "k7", "k8"), names())
        // A hot word tapped searches and goes first too.
        MallScreens.tap(search, "蓝牙耳机")
        // Tapping a hot word starts the result screen with that word as TITLE, and it also goes to
        // the front of the history.
        assertEquals("蓝牙耳机", MallScreens.started().getStringExtra(IntentParamKey.TITLE.name))
        assertEquals(listOf("蓝牙耳机", "耳机"), names().take(2))
    }

    @Test
    fun tabPagesShowTheFragmentsSetInPlaceOfTheOldOnes() {
        // A bare FragmentActivity keeps TabPagerAdapter apart from every app screen.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The pager needs an id, because a fragment pager adds its fragments into a container that
        // has one.
        val pager = ViewPager(screen).apply { id = View.generateViewId() }
        screen.setContentView(pager)
        val tabs = TabPagerAdapter(screen.supportFragmentManager, listOf(Fragment()), listOf("综合"))
        pager.adapter = tabs
        idle()
        val fresh = Fragment()
        tabs.setFragments(listOf(fresh))
        idle()
        // Fails if the pager keeps showing the old fragment instead of adding the new one.
        assertTrue(fresh.isAdded)
    }

    @Test
    fun categoriesOfTheSavedVersionComeFromTheCache() {
        AppHarness.launch()
        // A saved version of "1" together with a cached list must be shown as is, with no category
        // from the server.
        SPUtils.getInstance().put("KEY_LAST_GOODS_CATEGORY_VERSION", "1", true)
        SPUtils.getInstance().put("KEY_LAST_GOODS_CATEGORY", GsonUtils.toJson(GoodsCategories(topList = mutableListOf(CategoryItem(cid = "2", name = "缓存分类")))), true)
        val main = MallScreens.start(MainActivity::class.java).get()
        MallScreens.tap(main, "商城")
        waitUntil("the cached category") { texts(main).contains("缓存分类") }
        assertFalse(texts(main).contains("潮玩手办"))
    }

    @Test
    fun productDetailShowsTheGoodsAndTogglesTheFavourite() {
        AppHarness.launch(loggedIn = true)
        val detail = MallScreens.detail("1002", "Buy")
        waitUntil("the detail") { texts(detail).contains("机甲战士模型") }
        assertTrue(texts(detail).contains("运费：包邮"))
        val heart = detail.findViewById<View>(R.id.tv_collection_action)
        // The starting state comes from the server, so the test only checks that one click flips
        // it.
        val before = heart.isSelected
        heart.performClick()
        waitUntil("the favourite toggled") { heart.isSelected != before }

        // Tapping the freight line must show its explanation text on the same screen.
        MallScreens.tap(detail, "运费：包邮")
        assertTrue(texts(detail).containsAll(listOf("运费说明", "本商品全国包邮")))
    }

    @Test
    fun theBuyButtonsOfADetailThatFailedToLoadDoNothing() {
        AppHarness.launch(loggedIn = true)
        // Id 9999 is expected to fail to load, with the failure shown as a toast.
        val detail = MallScreens.detail("9999", "Buy")
        waitUntil("the failure told") { AppHarness.toast() == "商品不存在或已下架" }
        // Clicks both buttons; neither may finish the screen.
        listOf(R.id.iv_buy_now, R.id.iv_exchange_product).forEach { detail.findViewById<View>(it).performClick() }
        assertFalse(detail.isFinishing)
    }

    @Test
    fun buyingWithTheBalanceOpensThePaidPageAndItsOrder() {
        AppHarness.launch(loggedIn = true)
        val detail = MallScreens.detail("1009", "Buy")
        waitUntil("the detail") { texts(detail).contains("数据线三合一") }
        detail.findViewById<View>(R.id.iv_buy_now).performClick()
        // The purchase button turning enabled is taken as the sign that the SKU has loaded.
        waitUntil("the SKU") { detail.findViewById<View>(R.id.tv_purchase_action)?.isEnabled == true }
        detail.findViewById<View>(R.id.tv_purchase_action).performClick()
        val gain = MallScreens.follow<GainProductActivity>()
        // Waits either for the address name or for the pay button, whichever shows first.
        waitUntil("the buying info") { texts(gain).contains("张三") || gain.findViewById<View>(R.id.tv_pay_now_action).isEnabled }
        // Switches on payment from the balance before paying.
        gain.findViewById<View>(R.id.image_balance_switch).performClick()
        gain.findViewById<View>(R.id.tv_pay_now_action).performClick()
        val paid = MallScreens.follow<PaySuccessActivity>()
        MallScreens.tap(paid, "查看订单")
        val order = MallScreens.follow<OrderDetailActivity>()
        waitUntil("the order") { texts(order).contains("数据线三合一") }
    }

    @Test
    fun skuChoiceNeedsEveryGroupAndStockAndCapsTheQuantity() {
        AppHarness.launch(loggedIn = true)
        val detail = MallScreens.detail("1004", "Buy")
        waitUntil("the detail") { texts(detail).contains("潮牌印花T恤") }
        detail.findViewById<View>(R.id.iv_buy_now).performClick()
        waitUntil("the specs") { texts(detail).contains("XL") }
        val buy = detail.findViewById<TextView>(R.id.tv_purchase_action)
        // A colour alone leaves the button disabled, because the size group is still unpicked; XL
        // is sold out, and L enables it.
        MallScreens.tap(detail, "黑色")
        assertFalse(buy.isEnabled)
        MallScreens.tap(detail, "XL")
        assertEquals("商品已售罄", buy.text.toString())
        assertFalse(buy.isEnabled)
        MallScreens.tap(detail, "L")
        assertTrue(buy.isEnabled)
        // 黑色 L has 5 in stock at most: the count stops there.
        repeat(8) { detail.findViewById<View>(R.id.increase_button).performClick() }
        val count = detail.findViewById<TextView>(R.id.amount_text).text.toString().toInt()
        assertTrue(count in 1..5)
        assertEquals("数量超出范围~", AppHarness.toast())
    }

    @Test
    fun aSingleSkuIsCappedByItsBuyLimit() {
        AppHarness.launch(loggedIn = true)
        val detail = MallScreens.detail("1003", "Buy")
        waitUntil("the detail") { texts(detail).contains("萌宠盲盒公仔") }
        detail.findViewById<View>(R.id.iv_buy_now).performClick()
        waitUntil("the SKU") { detail.findViewById<View>(R.id.tv_purchase_action)?.isEnabled == true }
        // Seven clicks up from the start would reach 8 if nothing capped it; the buy limit holds
        // the count at 5.
        repeat(7) { detail.findViewById<View>(R.id.increase_button).performClick() }
        assertEquals("5", detail.findViewById<TextView>(R.id.amount_text).text.toString())
        detail.findViewById<View>(R.id.decrease_button).performClick()
        assertEquals("4", detail.findViewById<TextView>(R.id.amount_text).text.toString())
        // A typed count is where the buttons step from; with the field cleared, the count before it is bought.
        val field = detail.findViewById<TextView>(R.id.amount_text)
        // The typed 2 becomes the base for the next step, giving 3; after the field is cleared,
        // that last count of 3 is what gets bought.
        field.text = "2"
        detail.findViewById<View>(R.id.increase_button).performClick()
        assertEquals("3", field.text.toString())
        field.text = ""
        detail.findViewById<View>(R.id.tv_purchase_action).performClick()
        // The quantity arrives inside the BuyingForm parcelable under the BEAN key.
        assertEquals(3, MallScreens.started().getParcelableExtra<BuyingForm>(IntentParamKey.BEAN.name)!!.quantity)
    }

    @Test
    fun exchangingBeansForAProductOpensTheSuccessPage() {
        AppHarness.launch(loggedIn = true)
        val detail = MallScreens.detail("1003", "Buy")
        waitUntil("the detail") { texts(detail).contains("萌宠盲盒公仔") }
        detail.findViewById<View>(R.id.iv_exchange_product).performClick()
        waitUntil("the exchange dialog") { texts(detail).contains("兑换商品") }
        // Two steps: the action in the dialog, then the 兑换 confirm button.
        detail.findViewById<View>(R.id.tv_exchange_product_action).performClick()
        MallScreens.tap(detail, "兑换")
        MallScreens.follow<ExchangeSuccessActivity>()
    }

    @Test
    fun favouritesOpenTheProductFromTheRowAndDropItByTheItemTap() {
        AppHarness.launch(loggedIn = true)
        MallScreens.detail("1004", "Buy").let { d ->
            waitUntil("the detail") { texts(d).contains("潮牌印花T恤") }
            // Clicks only if the product is not yet a favourite, so the test works whatever the
            // state on the server.
            if (!d.findViewById<View>(R.id.tv_collection_action).isSelected) d.findViewById<View>(R.id.tv_collection_action).performClick()
            waitUntil("collected") { d.findViewById<View>(R.id.tv_collection_action).isSelected }
        }
        val collects = MallScreens.start(CollectListActivity::class.java).get()
        waitUntil("the favourite") { texts(collects).contains("潮牌印花T恤") }
        val rows = collects.findViewById<RecyclerView>(R.id.rv_list)
        val row = MallScreens.rowWithText(rows, "潮牌印花T恤")
        // The clRoot area opens the product with Collect as SOURCE; a click on the whole row
        // removes the favourite instead.
        row.findViewById<View>(R.id.clRoot).performClick()
        val opened = MallScreens.started()
        assertEquals("1004", opened.getStringExtra(IntentParamKey.ID.name))
        assertEquals("Collect", opened.getStringExtra(IntentParamKey.SOURCE.name))
        row.performClick()
        waitUntil("the favourite dropped") { !texts(collects).contains("潮牌印花T恤") }
    }

    @Test
    fun browsingHistoryListsViewsDeletesPickedOnesAndClears() {
        AppHarness.launch(loggedIn = true)
        listOf("1005", "1006").forEach { id ->
            val d = MallScreens.detail(id, "Buy")
            // Waits until each detail has filled in its name before the next one is opened.
            waitUntil("the detail $id") { d.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        }
        val history = MallScreens.start(ViewRecordListActivity::class.java).get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("the views") { MallScreens.logNames(rows).size >= 2 }
        // Entry 0 of the adapter data is taken to be the newest view.
        val newest = MallScreens.logNames(rows)[0]
        // 编辑: pick the newest entry and delete it.
        MallScreens.actionButtons(history)[1].performClick()
        // Ticks the checkbox directly rather than tapping it.
        MallScreens.rowWithText(rows, newest).findViewById<CheckBox>(R.id.check_cb).isChecked = true
        history.findViewById<View>(R.id.tv_delete_action).performClick()
        MallScreens.tap(history, "确定")
        // Also requires a non-empty list, so that wiping the whole history would not pass as
        // deleting one entry.
        waitUntil("the entry deleted") { !MallScreens.logNames(rows).contains(newest) && MallScreens.logNames(rows).isNotEmpty() }
        // 清空
        MallScreens.actionButtons(history)[0].performClick()
        MallScreens.tap(history, "确定")
        waitUntil("the history cleared") { MallScreens.logNames(rows).isEmpty() }
    }
}

/** Following the app from screen to screen in the mall tests. */
object MallScreens {
    /** Lets the stand-in's replies arrive and the frames run until the condition holds (ten seconds at most). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is fixed once. Each round idles 20 ms, destroys finished screens and tests
        // the condition, so even a zero timeout checks the condition once before failing.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle(20)
            closeFinished()
            if (condition()) return
            assertTrue("timed out waiting for: $what", System.currentTimeMillis() < end)
            // The real-time sleep gives background threads, such as network replies, time to run
            // between rounds.
            Thread.sleep(10)
        }
    }

    /** Taps the view that shows this text, or its nearest clickable parent, as a finger would. */
    fun tap(activity: Activity, text: String) {
        // Waits for the text, then climbs from its view to the nearest clickable ancestor; if none
        // is clickable, it clicks the topmost view it reached.
        waitUntil("\"$text\" on screen") { viewWithText(activity, text) != null }
        var v: View = viewWithText(activity, text)!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        // Idles after the click so that work posted by the click handler runs before the caller
        // looks.
        idle()
    }

    /** The intent of the activity the app started last. */
    fun started(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // The host hands the started intents back newest first.
        waitUntil("an activity started") { app.nextStartedActivity?.also { intent = it } != null }
        // Drains the rest, so that the next call only sees intents started after this one.
        while (app.nextStartedActivity != null) continue
        return intent!!
    }

    /**
     * Shared by start, follow and closeFinished, and kept by the object for as long as the process
     * lives; closeFinished removes destroyed entries.
     */
    private val followed = mutableListOf<ActivityController<*>>()

    /** AppHarness.start, followed so that the screen is destroyed once it finishes. */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        AppHarness.start(type, intent).also { followed.add(it) }

    /** Destroys the followed activities that finished, as the device does (they leave the event bus). */
    private fun closeFinished() {
        // Walks pause, stop and destroy in lifecycle order, then drops every destroyed controller,
        // including ones destroyed elsewhere.
        followed.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        followed.removeAll { it.get().isDestroyed }
    }

    /** Builds the activity the app started last, from its intent. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(): T = follow(started())

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(intent: Intent): T {
        // The class comes from the intent's component name; the cast is unchecked, so a wrong T
        // only fails where the result is used.
        val type = Class.forName(intent.component!!.className) as Class<T>
        return AppHarness.start(type, intent).also { followed.add(it) }.get()
    }

    /** Waits out the half second in which a screen drops a second tap on the same button. */
    fun pause() = Thread.sleep(550)

    /** The view showing this text in a shown dialog window (the area picker). */
    fun dialogText(text: String): View? {
        // Depth-first search for a TextView whose whole text equals the given one.
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // Looks only at dialogs still showing, and returns the first match in the order the shadow
        // lists them.
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView) }
    }

    /**
     * Opens a product detail with ID and SOURCE extras and adds it to the followed screens.
     */
    fun detail(id: String, source: String): ProductDetailActivity = MallScreens.start(
        ProductDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java)
            .putExtra(IntentParamKey.ID.name, id).putExtra(IntentParamKey.SOURCE.name, source)
    ).get()

    /** The goods grid shown on the current mall category page. */
    fun goodsList(activity: Activity) = shownList(activity) { it is GoodsItem }

    /** The list on screen whose rows are of the given kind. */
    fun shownList(activity: Activity, kind: (Any?) -> Boolean): RecyclerView {
        // Waits until some list matches, then returns the first in view-tree order.
        waitUntil("a list on screen") { shownLists(activity, kind).isNotEmpty() }
        return shownLists(activity, kind).first()
    }

    fun shownLists(activity: Activity, kind: (Any?) -> Boolean): List<RecyclerView> {
        val out = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            // Hidden subtrees are skipped. A list counts only if its adapter is a
            // BaseQuickAdapter, its first item passes kind, and part of it is visible. An empty
            // list hands null to kind, which a type check such as goodsList's rejects.
            if (!v.isShown) return
            if (v is RecyclerView && v.adapter is BaseQuickAdapter<*, *> && kind((v.adapter as BaseQuickAdapter<*, *>).data.firstOrNull()) &&
                v.getGlobalVisibleRect(android.graphics.Rect())) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /**
     * Casts every item; a list holding anything other than GoodsItem throws ClassCastException.
     */
    fun goods(list: RecyclerView): List<GoodsItem> = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as GoodsItem }

    fun names(list: RecyclerView) = goods(list).map { it.goodsName }

    /**
     * Casts every item to ViewLogInfo, so it only works on the history list.
     */
    fun logNames(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as ViewLogInfo).logName }

    fun actionButtons(activity: Activity): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // Collects depth-first, so the index order callers use follows the view tree.
            if (v is ActionButton) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun rowWithText(list: RecyclerView, text: String): View {
        // Only checks rows that are currently laid out; a row scrolled out of view is not a child
        // and leads to the AssertionError.
        for (i in 0 until list.childCount) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i)
        throw AssertionError("no row with $text")
    }
}
