/*
 * Takes the daily sign-in screen through a first sign-in, its fortune reward, one lucky-bag draw
 * and the record that draw leaves. It then feeds streak values straight into showSignInfo to check
 * the day marks and the reload that follows the end of the countdown. Both tests run
 * AppHarness.launch and then NewUser.logIn, and both open the screen through openSignIn.
 * openSignIn returns only after the streak text has loaded, so the screen's first server reply is
 * in before any tap.
 */
package com.galravan.mangtan.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.idle
import com.galravan.mangtan.AppHarness.nextStarted
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.AppHarness.waitUntil
import com.galravan.mangtan.R
import com.galravan.mangtan.app.NewUser.popup
import com.galravan.mangtan.app.NewUser.tap
import com.galravan.mangtan.app.NewUser.text
import com.galravan.mangtan.app.dialog.LuckyBagOpenDialog
import com.galravan.mangtan.app.dialog.LuckyBagOpenResultDialog
import com.galravan.mangtan.app.dialog.SignInAwardsDialog
import com.galravan.mangtan.app.ui.activity.LotteryRecordListActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.SignInActivity
import com.galravan.mangtan.base.mvp.module.bean.SignInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Daily sign-in with its fortune draw and lucky bag, and the lucky-bag records (jobs 58, 59). */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    private fun visible(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * With a null intent the screen starts plainly; the first test passes the intent the home's
     * entry tap produced.
     */
    private fun openSignIn(intent: Intent? = null): SignInActivity {
        val sign = AppHarness.start(SignInActivity::class.java, intent).get()
        waitUntil("the sign-in info") { text(sign, R.id.tv_sign_in_num).isNotEmpty() }
        return sign
    }

    @Test
    fun signingInDrawsAFortuneAndTheDayOneLuckyBagOpensOnceThenItsRecordShows() {
        AppHarness.launch()
        NewUser.logIn()
        // The home's sign-in icon shows while the stand-in's config says so.
        val main = AppHarness.start(MainActivity::class.java)
        waitUntil("the sign-in entry") { visible(main.get(), R.id.iv_sign_entry) }
        // Every intent the home has already started is drained first, so the nextStarted after the
        // tap returns the sign-in entry's intent and not an earlier one.
        while (nextStarted(main.get()) != null) Unit
        tap(main.get(), R.id.iv_sign_entry)
        val entry = nextStarted(main.get())!!
        // Once its intent is read, the home goes through pause, stop and destroy, which leaves the
        // sign-in screen as the only live one.
        main.pause().stop().destroy()
        val sign = openSignIn(entry)
        assertEquals("已连续签到0天", text(sign, R.id.tv_sign_in_num))
        // Before the first sign-in no bag has been earned, so the bag button is disabled.
        assertFalse(sign.findViewById<View>(R.id.iv_start_lucky_bag).isEnabled)

        // Tapping the bucket signs in, and the fortune dialog announces 5 beans and one more bag.
        tap(sign, R.id.view_sign_in_bucket_parent)
        waitUntil("the fortune") { popup<SignInAwardsDialog>(sign) != null }
        assertTrue(texts(sign).contains("获得 5 芒豆，福袋 +1"))
        waitUntil("the day-one streak") { text(sign, R.id.tv_sign_in_num) == "已连续签到1天" }
        // After day one only the first mark shows. The bucket is disabled against a second sign-in
        // the same day, and the bag button turns on.
        assertTrue(visible(sign, R.id.sign_in_check_one))
        assertFalse(visible(sign, R.id.sign_in_check_four))
        assertFalse(sign.findViewById<View>(R.id.view_sign_in_bucket_parent).isEnabled)
        assertTrue(sign.findViewById<View>(R.id.iv_start_lucky_bag).isEnabled)
        popup<SignInAwardsDialog>(sign)!!.findViewById<View>(R.id.tv_confirm).performClick()

        // The bag wobbles, then the result dialog draws; one bag, so no draw again.
        tap(sign, R.id.iv_start_lucky_bag)
        // Confirming the open dialog starts the bag's animation, and the 600 ms idle lets it play
        // before the result dialog is looked up.
        popup<LuckyBagOpenDialog>(sign)!!.findViewById<View>(R.id.tv_confirm).performClick()
        idle(600)
        // The award name arrives from the server after the dialog is shown, so it is awaited
        // before it is read.
        val result = popup<LuckyBagOpenResultDialog>(sign)!!
        waitUntil("the bag award") { result.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        assertFalse(result.findViewById<View>(R.id.iv_lottery_again).isEnabled)
        val award = result.findViewById<TextView>(R.id.tv_goods_name).text.toString()
        // Closed, its light stops spinning.
        idle(1000)
        result.dismiss()
        idle(1000)
        // A rotation of exactly 0 after dismissal shows the light's spin was stopped and reset,
        // not merely hidden.
        assertEquals(0f, result.findViewById<View>(R.id.iv_lucky_bag_light).rotation)
        // RefreshSignInfoEvent reloads the page: no bags left, the countdown to tomorrow runs.
        waitUntil("the countdown") { visible(sign, R.id.lucky_bag_countdown) }
        assertFalse(sign.findViewById<View>(R.id.iv_start_lucky_bag).isEnabled)

        tap(sign, R.id.iv_sign_in_record_entry)
        // The records screen is opened from the intent the record entry started, and it must list
        // exactly one draw.
        val records = AppHarness.start(LotteryRecordListActivity::class.java, nextStarted(sign)).get()
        waitUntil("the bag record") { NewUser.listed(records).size == 1 }
        // The record shows the beans won: "芒豆 x50" is 50, a goods prize 0.
        assertTrue(texts(records).contains(award.substringAfter("x", "0")))
    }

    @Test
    fun streakMarksFollowTheDaysAndTheCountdownsEndReloadsTheInfo() {
        AppHarness.launch()
        NewUser.logIn()
        val sign = openSignIn()
        // showSignInfo is called directly with built infos, without the server. A four-day streak
        // shows marks one and four but not seven.
        sign.showSignInfo(SignInfo(signInNum = 4))
        assertEquals(listOf(true, true, false), listOf(R.id.sign_in_check_one, R.id.sign_in_check_four, R.id.sign_in_check_seven).map { visible(sign, it) })
        // A seven-day streak adds the seventh mark. With blessStatus "True" and a countDown of 2,
        // the countdown view appears.
        sign.showSignInfo(SignInfo(signInNum = 7, blessStatus = "True", countDown = 2))
        assertTrue(visible(sign, R.id.sign_in_check_seven))
        assertTrue(visible(sign, R.id.lucky_bag_countdown))

        // When the countdown ends the page asks the stand-in again: this user has not signed in.
        idle(2500)
        // After the countdown has run out, the server's fresh info replaces the built one: zero
        // days, no first mark, no countdown.
        waitUntil("the reloaded info") { text(sign, R.id.tv_sign_in_num) == "已连续签到0天" }
        assertFalse(visible(sign, R.id.sign_in_check_one))
        assertFalse(visible(sign, R.id.lucky_bag_countdown))
    }
}
