/*
 * Robolectric tests that check statistics events reach StandIn.server by comparing its eventCount
 * before and after a screen opens or a buy button is clicked. The first test uses an SPUtils key
 * named after the event as the record that the event was already sent on this install. The second
 * ties the pay event to the reqId that AppState.payEventReqId holds right after the click.
 */
package com.galravan.mangtan.app

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.PasswordLoginActivity
import com.galravan.mangtan.app.utils.AppState
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Statistics: an event once per install, a purchase's steps under its reqId (job 68). */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest : AppTest() {

    @Test
    fun anEventIsReportedOncePerInstall() {
        AppHarness.launch()
        SPUtils.getInstance().remove("ClickPwdLogin", true) // as on a new install
        // Counting from the earlier value instead of from zero keeps the test independent of
        // events already logged in this run.
        val before = StandIn.server.eventCount("ClickPwdLogin")
        AppHarness.start(PasswordLoginActivity::class.java)
        // The SPUtils key holding the event's own name marks the event as reported.
        waitUntil("the event logged") { SPUtils.getInstance().getString("ClickPwdLogin") == "ClickPwdLogin" }
        assertEquals(before + 1, StandIn.server.eventCount("ClickPwdLogin"))

        // A second open with the key present must not report again; idle(500) gives a stray report
        // time to arrive before the count is checked.
        AppHarness.start(PasswordLoginActivity::class.java)
        idle(500)
        assertEquals(before + 1, StandIn.server.eventCount("ClickPwdLogin"))
    }

    @Test
    fun aBuyClickReportsItsPayEventUnderTheClicksReqId() {
        AppHarness.launch(loggedIn = true)
        val controller = AppHarness.start(MainActivity::class.java)
        val main = controller.get()
        // idle(50) on each pass lets the banner's adapter fill; realCount counts as 0 while the
        // adapter is still null.
        waitUntil("the home's boxes") { idle(50); (main.findViewById<Banner<*, *>>(R.id.blind_banner).adapter?.realCount ?: 0) > 0 }
        main.findViewById<View>(R.id.tv_once_times).performClick()
        // The reqId is read right after the click, so the click itself sets
        // AppState.payEventReqId, and the event key is built as Pay:<reqId>:BuyOne.
        val reqId = AppState.payEventReqId
        waitUntil("the pay event") { StandIn.server.eventCount("Pay:$reqId:BuyOne") == 1 }
        // pause, stop and destroy end MainActivity within the test.
        controller.pause().stop().destroy()
    }
}
