/*
 * Robolectric tests of how the app follows links: tapping a notice row, every ad touch type passed
 * to AdTouchHandler, the BrowserActivity web page with its script bridge, and JPush events handled
 * by CustomPushMessageReceiver. Each test launches the app through AppHarness and starts a host
 * screen. It then reads the intents the app started, through nextStarted, and checks their target
 * class and extras. Data from StandIn.server arrives asynchronously, so waitUntil polls a
 * condition instead of asserting at once. The web page is driven through Robolectric's WebView
 * shadow: the test calls the client callbacks directly, as a loaded page would.
 */
package com.galravan.mangtan.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.service.JPushMessageReceiver
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.mvp.module.bean.JsInterfaceBean
import com.galravan.mangtan.app.ui.activity.BlindBoxDetailsActivity
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.EnvironmentConfigurationActivity
import com.galravan.mangtan.app.ui.activity.InviteFriendActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.MyMessageActivity
import com.galravan.mangtan.app.ui.activity.MyWarehouseActivity
import com.galravan.mangtan.app.ui.activity.PhoneLoginActivity
import com.galravan.mangtan.app.ui.activity.ProductDetailActivity
import com.galravan.mangtan.app.ui.activity.RechargeCenterActivity
import com.galravan.mangtan.app.ui.receiver.CustomPushMessageReceiver
import com.galravan.mangtan.app.utils.AdTouchHandler
import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.IntentParamKey
import com.galravan.mangtan.base.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links from ads, banners, notices and pushes, the in-app web page, and push messages (jobs 61, 62, 67). */
@RunWith(RobolectricTestRunner::class)
class LinkTest : AppTest() {

    /** The row of a list that shows this text, to tap it as the user does. */
    private fun rowWithText(root: View, text: String): View? {
        // Starts at the TextView showing the text and climbs through its parents until it reaches
        // the view whose parent is the RecyclerView, which is the row itself. Returns null when
        // the text is absent, or when no ancestor sits directly in a list, because the root's
        // parent is not a View.
        var v: View? = find(root, text)
        while (v != null && v.parent !is RecyclerView) v = v.parent as? View
        return v
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text; a partial match does not count.
     */
    private fun find(v: View, text: String): View? {
        if (v is android.widget.TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun tappingANoticeFollowsItsLink() {
        AppHarness.launch(loggedIn = true)
        val messages = AppHarness.start(MyMessageActivity::class.java).get()
        // The pager and its list are laid out as the screen's frames would.
        val root = messages.window.decorView
        // Measures and lays out again on every round, because the list rows only come into being
        // in a layout pass after the notices have arrived; the screen size is fixed at 1080 by
        // 1920 with EXACTLY.
        waitUntil("the notices") {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            rowWithText(root, "新品上架") != null
        }
        // Clicks the row view rather than its text, as a tap on the list item would.
        rowWithText(root, "新品上架")!!.performClick()
        val main = nextStarted(messages)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The -1 default tells a missing POSITION extra apart from tab 0; the notice is expected
        // to open MainActivity on tab 1.
        assertEquals(1, main.getIntExtra(IntentParamKey.POSITION.name, -1))
    }

    @Test
    fun eachTouchTypeOpensItsTarget() {
        AppHarness.launch()
        // EnvironmentConfigurationActivity only serves as the host screen whose started intents
        // nextStarted reads back.
        val host = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        fun target(type: String, value: String = ""): Intent? {
            // Drains every intent started before this touch, so that the result belongs to this
            // touch alone; null means the touch started nothing.
            while (nextStarted(host) != null) Unit
            AdTouchHandler.handleAdTouch(type, AdInfoBean(adTitle = "标题", touchType = type, touchValue = value))
            return nextStarted(host)
        }
        fun opens(type: String, value: String = "") = target(type, value)?.component?.className

        assertEquals(MyMessageActivity::class.java.name, opens("MessageNotice"))
        // In that order, the three home types map to POSITION extras 1, 0 and 2.
        assertEquals(listOf(1, 0, 2), listOf("MallHome", "BlindBoxHome", "SquareHome").map {
            target(it)!!.getIntExtra(IntentParamKey.POSITION.name, -1)
        })
        // MallDetail opens the product's detail with the product id.
        val product = target("MallDetail", "1004")!!
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        assertEquals("1004", product.getStringExtra(IntentParamKey.ID.name))
        // BlindBoxDetail is fired twice because each target call drains and consumes its own
        // intent: once to read the ID, once for the class.
        assertEquals("2", target("BlindBoxDetail", "2")!!.getStringExtra(IntentParamKey.ID.name))
        assertEquals(BlindBoxDetailsActivity::class.java.name, opens("BlindBoxDetail", "2"))
        assertEquals(MyWarehouseActivity::class.java.name, opens("Warehouse"))
        // The Url type passes touchValue on unchanged as the "url" extra.
        assertEquals("https://h5.example/a", target("Url", "https://h5.example/a")!!.getStringExtra("url"))
        // None, an unknown type, and Native with a value it does not know all start no activity.
        assertNull(target("None"))
        assertNull(target("Unknown"))
        assertNull(target("Native", "Other"))

        // Recharge and the invite page ask a logged-out user to log in first.
        val login = opens("Native", "Invite")
        // While the user is logged out, Native/Invite must start some screen, but not
        // InviteFriendActivity; the test does not pin down which login screen it is.
        assertTrue(login != InviteFriendActivity::class.java.name && login != null)
        AppHarness.logIn()
        assertEquals(RechargeCenterActivity::class.java.name, opens("Recharge"))
        assertEquals(InviteFriendActivity::class.java.name, opens("Native", "Invite"))
    }

    @Test
    fun theWebPageTitlesItselfGoesBackAndAnswersItsScripts() {
        AppHarness.launch(loggedIn = true)
        // The page URL is built on StandIn.server's base URL, so it is also what lastLoadedUrl has
        // to report.
        val page = StandIn.server.baseUrl() + "h5/recharge-help.html"
        val browser = AppHarness.start(BrowserActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java).putExtra("title", "充值说明").putExtra("url", page)).get()
        // Child 0 of progress_web_view is the WebView and child 1 is the progress view; both
        // lookups depend on that order.
        val web = browser.findViewById<ViewGroup>(R.id.progress_web_view).getChildAt(0) as WebView
        val shadow = shadowOf(web)
        assertEquals(page, shadow.lastLoadedUrl)
        val progress = browser.findViewById<ViewGroup>(R.id.progress_web_view).getChildAt(1)
        assertEquals(View.VISIBLE, progress.visibility)
        // Idles for 300 ms so that the screen settles before the title callback is fired.
        AppHarness.idle(300)
        // The page names itself in the title bar.
        shadow.webChromeClient.onReceivedTitle(web, "充值说明")
        assertTrue(texts(browser).contains("充值说明"))

        // The script bridge gives the page the user's id and session.
        val bridge = shadow.getJavascriptInterface("android") as JsInterfaceBean
        assertEquals(UserManager.getCurrentUser().userId.toString(), bridge.getUserId())
        assertEquals(UserManager.getCurrentUser().sessionId, bridge.getSessionId())
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // With notifications switched off, the popUpNotification action is expected to put a
        // prompt about notifications on screen.
        shadowOf(notifications).setNotificationsEnabled(false)
        bridge.perFormAppAction("{\"action\":\"popUpNotification\"}")
        assertTrue(texts(browser).any { it.contains("想给您发送通知") })

        // A tel: link dials; the back button goes back in the page before it closes the screen.
        shadow.webViewClient.shouldOverrideUrlLoading(web, "tel:4001234567")
        val dial = nextStarted(browser)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4001234567", dial.dataString)
        // With canGoBack true, the left button calls goBack exactly once and the screen stays;
        // with false, the same click finishes the activity.
        shadow.setCanGoBack(true)
        browser.findViewById<View>(R.id.ll_left_btn).performClick()
        assertEquals(1, shadow.goBackInvocations)
        shadow.setCanGoBack(false)
        browser.findViewById<View>(R.id.ll_left_btn).performClick()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun aFileInputOfNoMediaTypeIsAnsweredAtOnce() {
        AppHarness.launch(loggedIn = true)
        val browser = AppHarness.start(BrowserActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java).putExtra("url", StandIn.server.baseUrl() + "h5/a.html")).get()
        val web = browser.findViewById<ViewGroup>(R.id.progress_web_view).getChildAt(0) as WebView
        // <input type="file"> without accept: the page is told that nothing was picked.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        var answered = false
        // answered turns true only if the callback gets null. If it gets an empty array, or is
        // never called, the assertion fails.
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback<Array<Uri>> { answered = it == null }, params)
        assertTrue(answered)
    }

    @Test
    fun theScriptAsksALoggedOutUserToLogIn() {
        // Not logged in, so the gotoLogin action has a login to ask for.
        AppHarness.launch()
        // The phone permission was granted earlier, so the login goes on to the SMS login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_PHONE_NUMBERS, android.Manifest.permission.CALL_PHONE)
        val browser = AppHarness.start(BrowserActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java).putExtra("url", StandIn.server.baseUrl() + "h5/a.html")).get()
        val bridge = shadowOf(browser.findViewById<ViewGroup>(R.id.progress_web_view).getChildAt(0) as WebView)
            .getJavascriptInterface("android") as JsInterfaceBean
        bridge.perFormAppAction("{\"action\":\"gotoLogin\"}")
        // Idles so that the asynchronous login step runs before the started intent is read.
        AppHarness.idle()
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted(browser)!!.component!!.className)
    }

    @Test
    fun anOpenedPushFollowsItsLinkAndMalformedExtrasAreDropped() {
        AppHarness.launch(loggedIn = true)
        val host = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        // Each call builds a new receiver and sends an ACTION_RECEIVE_MESSAGE intent. Its
        // EXTRA_KIND names the JPush event, and the JSON extras and a title go along with it.
        fun push(action: String, extras: String) = CustomPushMessageReceiver().onReceive(host,
            Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(JPushMessageReceiver.EXTRA_KIND, action)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_TITLE, "芒糖"))

        push(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"touchType\":\"MallDetail\",\"touchValue\":\"1004\"}")
        // The started intent is built into a real ProductDetailActivity, to show that the id 1004
        // carried by the push loads that product's name.
        val detail = AppHarness.start(ProductDetailActivity::class.java, nextStarted(host)).get()
        waitUntil("the product") { texts(detail).contains("潮牌印花T恤") }

        // An in-app message click follows its link in the same way as an opened notification;
        // since the user is logged in, Invite opens directly.
        push(JPushMessageReceiver.ACTION_IN_APP_MESSAGE_CLICK, "{\"touchType\":\"Native\",\"touchValue\":\"Invite\"}")
        assertEquals(InviteFriendActivity::class.java.name, nextStarted(host)!!.component!!.className)
        // Drains leftover intents so that the null check below only sees what the bad pushes
        // started.
        while (nextStarted(host) != null) Unit
        // Extras that are not JSON, and empty extras, must start nothing; onReceive returning
        // without throwing is part of the check.
        push(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "not json")
        push(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, "")
        assertNull(nextStarted(host))
    }
}
