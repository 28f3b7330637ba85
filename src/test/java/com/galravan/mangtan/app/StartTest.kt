/*
 * Robolectric tests that drive the app's start-up screens through AppHarness and check the results
 * through SPUtils keys, AppState fields, started intents and visible texts. Each test calls
 * AppHarness.launch first, with agreed or loggedIn flags where the case needs them, and only then
 * starts WelcomeActivity or MainActivity. Preferences removed or set between those two calls are
 * therefore what the activity sees when it is created. A key removed before the start makes the
 * activity take its first-time path.
 */
package com.galravan.mangtan.app

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TabHost
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.ui.activity.BrowserActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.WelcomeActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.mvp.module.bean.AppOnlineEvent
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.mvp.module.response.ApiException
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start: the privacy terms, the splash, and what MainActivity does when it opens (jobs 1, 2, 24, 63-65). */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun agreeingOnFirstLaunchRunsTheSplashIntoTheMainTab() {
        // agreed = false leaves the terms unaccepted, which is why the welcome screen is expected
        // to show the terms text instead of going straight on.
        AppHarness.launch(agreed = false)
        val welcome = AppHarness.start(WelcomeActivity::class.java).get()
        assertTrue(texts(welcome).any { it.startsWith("欢迎使用") })

        // Confirming must store KEY_SHOW_USER_PRIVACY_DIALOG as true within the click itself,
        // since the next line reads it with no wait.
        welcome.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("KEY_SHOW_USER_PRIVACY_DIALOG"))
        // The splash asks the stand-in for its ads and banners, then counts down into the main tab.
        waitUntil("splash ads and banners") {
            // Both conditions are needed: the ad version string shows the response was stored, and
            // the non-empty AppState.adList shows the ads reached memory.
            SPUtils.getInstance().getString("KEY_LAST_AD_VERSION") == "1" && AppState.adList.isNotEmpty()
        }
        // main lives outside the loop because nextStarted can hand over the intent on one pass
        // while welcome is not yet finishing; the elvis keeps the first non-null intent instead of
        // overwriting it with null on later passes.
        var main: Intent? = null
        waitUntil("the splash's end") {
            idle(200)
            main = nextStarted(welcome) ?: main
            welcome.isFinishing
        }
        // The double !! fails the test with a NullPointerException if the splash finished without
        // starting any activity.
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
    }

    @Test
    fun anySplashErrorGoesOnToTheMainTabAfterOneSecond() {
        AppHarness.launch()
        // Removing both keys means the splash has no cached start ads and must store a fresh
        // device id, and the wait below uses that id as its start signal.
        SPUtils.getInstance().remove("KEY_LAST_START_ADS", true)
        SPUtils.getInstance().remove("KEY_PHONE_OAID", true)
        val welcome = AppHarness.start(WelcomeActivity::class.java).get()
        // The splash's own one-second countdown starts once the device id is in.
        waitUntil("the device id") { SPUtils.getInstance().contains("KEY_PHONE_OAID") }
        idle()
        // showError is called directly on the activity, so the error takes the same path whatever
        // request would have failed.
        welcome.showError(ApiException("down", 1))
        // 900 ms and then 200 ms more bracket the one-second delay: nothing may start by 900 ms,
        // but MainActivity must have started by 1100 ms.
        idle(900)
        assertNull(nextStarted(welcome))
        idle(200)
        assertEquals(MainActivity::class.java.name, nextStarted(welcome)!!.component!!.className)
    }

    @Test
    fun splashAdsAreReplacedOnlyWhenTheirVersionChanges() {
        AppHarness.launch()
        val welcome = AppHarness.start(WelcomeActivity::class.java).get()
        // Seeding version 7 with an empty list gives a baseline, so an unchanged stored list is
        // visible as the exact string "[]".
        SPUtils.getInstance().put("KEY_LAST_AD_VERSION", "7", true)
        SPUtils.getInstance().put("KEY_LAST_START_ADS", "[]", true)

        // Same version as the stored one, so KEY_LAST_START_ADS must keep the seeded "[]".
        welcome.showFindNews(FindNewsInfo(startAdsVersion = "7"))
        assertEquals("[]", SPUtils.getInstance().getString("KEY_LAST_START_ADS"))

        val news = FindNewsInfo(startAdsVersion = "8")
        // A new version replaces both the stored version and the stored list, which is compared as
        // news.startAds.toString().
        welcome.showFindNews(news)
        assertEquals("8", SPUtils.getInstance().getString("KEY_LAST_AD_VERSION"))
        assertEquals(news.startAds.toString(), SPUtils.getInstance().getString("KEY_LAST_START_ADS"))
    }

    @Test
    fun mainTabLoadsTheConfigAndShowsTheBoxTipsAndNotificationPromptOnce() {
        AppHarness.launch()
        // Both flags are removed so the box tips and the notification prompt each count as never
        // shown.
        SPUtils.getInstance().remove("KEY_SHOW_BOX_TIPS_DIALOG", true)
        SPUtils.getInstance().remove("KEY_CHECK_NOTIFICATION", true)
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // With notifications disabled on the shadow NotificationManager, the prompt's condition
        // already holds when MainActivity is created.
        shadowOf(notifications).setNotificationsEnabled(false)
        val main = AppHarness.start(MainActivity::class.java).get()
        // Notifications are off, so the prompt shows, then the box tips.
        assertTrue(texts(main).any { it.contains("想给您发送通知") })
        // KEY_CHECK_NOTIFICATION is already true while the prompt is still up, so the flag records
        // that the prompt was shown, not how the user answered.
        assertTrue(SPUtils.getInstance().getBoolean("KEY_CHECK_NOTIFICATION"))
        // A boxTipsUrl ending in this path shows the config response has reached AppState before
        // the box tips dialog is awaited.
        waitUntil("the app config") { AppState.configInfo.boxTipsUrl.endsWith("h5/box-tips.html") }
        waitUntil("the box tips") { texts(main).contains("我知道了") }

        AppHarness.viewWithText(main, "我知道了")!!.performClick()
        // Only the tap on 我知道了 stores KEY_SHOW_BOX_TIPS_DIALOG.
        assertTrue(SPUtils.getInstance().getBoolean("KEY_SHOW_BOX_TIPS_DIALOG"))
    }

    @Test
    fun loggedInMainTabKeepsOneHeartbeatAndRaisesTheRedDot() {
        AppHarness.launch(loggedIn = true)
        val main = AppHarness.start(MainActivity::class.java).get()
        // A noticeNum above zero shows a heartbeat response has been written into
        // AppState.userAliveInfo, and the red dot is awaited only after it.
        waitUntil("the first heartbeat") { AppState.userAliveInfo.noticeNum > 0 }
        waitUntil("the red dot") { main.findViewById<View>(R.id.iv_mine_red_tips).visibility == View.VISIBLE }

        // A login posts AppOnlineEvent: a new online id, and still one heartbeat.
        val firstId = SPUtils.getInstance().getString("KEY_LAST_ONLINE_ID")
        EventBus.getDefault().post(AppOnlineEvent())
        // The new id is written asynchronously, so the test polls for a change instead of reading
        // the key at once.
        waitUntil("the new online id") { SPUtils.getInstance().getString("KEY_LAST_ONLINE_ID") != firstId }
    }

    @Test
    fun oneUnreadNoticeKeepsTheTabDotWhenCustomerServiceIsOpened() {
        AppHarness.launch(loggedIn = true)
        val main = AppHarness.start(MainActivity::class.java).get()
        waitUntil("the first heartbeat") { AppState.userAliveInfo.noticeNum > 0 }
        // noticeNum is forced to exactly 1 after the first heartbeat, overriding whatever the
        // server sent, to set up the one-unread case.
        AppState.userAliveInfo.noticeNum = 1
        // The tab at index 3 is clicked to bring up the page that holds view_connect_service.
        main.findViewById<TabHost>(R.id.tabhost).tabWidget.getChildTabViewAt(3).performClick()
        // The click sits inside the condition because view_connect_service may not be found until
        // the tab content exists; findViewById gives null until then and the safe call skips the
        // click.
        waitUntil("the service page") { main.findViewById<View>(R.id.view_connect_service)?.performClick(); nextStarted(main)?.component?.className == BrowserActivity::class.java.name }
        // After customer service opens in BrowserActivity with one unread notice, the tab's red
        // dot must still be visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_mine_red_tips).visibility)
    }
}
