/*
 * Checks the environment configuration screen. It covers opening it from the home, and saving a
 * typed or listed server address. Saving must log the user out and relaunch at WelcomeActivity
 * with the task cleared. The save path ends the process, so tapUntilExit installs a
 * SecurityManager that turns the exit into a SecurityException, lets the test go on, and then
 * restores the previous manager. Afterwards SPUtils, UserManager, ApiUtil and the shadow
 * application's next started activity show what the save left behind.
 */
package com.galravan.mangtan.app

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.AppHarness
import com.galravan.mangtan.AppTest
import com.galravan.mangtan.AppHarness.texts
import com.galravan.mangtan.R
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.app.ui.activity.EnvironmentConfigurationActivity
import com.galravan.mangtan.app.ui.activity.MainActivity
import com.galravan.mangtan.app.ui.activity.WelcomeActivity
import com.galravan.mangtan.base.mvp.module.network.ApiUtil
import com.galravan.mangtan.base.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The environment screen: pick or type an address, the user is cleared and the app relaunched (job 70). */
@RunWith(RobolectricTestRunner::class)
class EnvironmentTest : AppTest() {

    /** The relaunch ends the process; here the exit is refused, so the test goes on as the relaunched app. */
    private fun tapUntilExit(view: View) {
        @Suppress("DEPRECATION")
        val previous = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            // Any exit, whatever its status, throws instead of stopping the JVM.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            // Every other permission check passes, so only the exit is blocked.
            override fun checkPermission(perm: java.security.Permission?) = Unit
        })
        try {
            view.performClick()
            // Reached only when the click returns normally, meaning no exit was attempted. This
            // AssertionError is not a SecurityException, so it propagates.
            throw AssertionError("the app did not exit")
        } catch (e: SecurityException) {
            // the process would end here
        } finally {
            // Runs on both paths, so the previous manager is back before the assertions that
            // follow.
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
        }
    }

    @Test
    fun theHomesSwitchOpensTheEnvironmentScreen() {
        AppHarness.launch()
        val main = AppHarness.start(MainActivity::class.java).get()
        val switch = main.findViewById<View>(R.id.tv_switch_environment)
        // isShown also needs every parent to be visible.
        assertTrue(switch.isShown)
        switch.performClick()
        // The switch's tap must be the next intent main started.
        assertEquals(EnvironmentConfigurationActivity::class.java.name, AppHarness.nextStarted(main)!!.component!!.className)
    }

    @Test
    fun aTypedAddressIsSavedTheUserClearedAndTheAppRelaunched() {
        AppHarness.launch(loggedIn = true)
        val env = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        // The screen lists the example API address together with both environment labels.
        assertTrue(texts(env).containsAll(listOf("https://api.backend.example/", "生产环境", "开发环境")))

        // The typed value is the server's base URL and its public key joined by #.
        val address = StandIn.server.baseUrl() + "#" + StandIn.server.publicKey()
        AppHarness.type(env, R.id.etUrl, address)
        tapUntilExit(env.findViewById(R.id.btn))
        assertFalse(UserManager.isLoggedIn())
        // The setting keeps the whole typed string.
        assertEquals(address, SPUtils.getInstance().getString("KEY_LAST_SAVED_URL"))
        // ApiUtil.getServerName returns only the part before #.
        assertEquals(StandIn.server.baseUrl(), ApiUtil.getServerName())
        val relaunch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, relaunch.component!!.className)
        // The relaunch must carry FLAG_ACTIVITY_CLEAR_TASK, tested with a bitwise and.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun aListedAddressIsSavedButAnExamplePlaceholderIsNot() {
        AppHarness.launch()
        val env = AppHarness.start(EnvironmentConfigurationActivity::class.java).get()
        val list = env.findViewById<RecyclerView>(R.id.rvList)
        // Row views come from the adapter position. The row must be laid out, or the !! throws.
        fun copyButton(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_copy)

        // Row 3 holds an address the screen refuses, so the tap only toasts and nothing exits.
        copyButton(3).performClick()
        assertEquals("不是正常的ip地址，请查看并修改~！", AppHarness.toast())
        Thread.sleep(550) // the list's taps are half a second apart at least
        // Row 0 is accepted, so this tap saves and ends the process.
        tapUntilExit(copyButton(0))
        // The listed address is saved exactly as it is shown.
        assertEquals("https://api.backend.example/", SPUtils.getInstance().getString("KEY_LAST_SAVED_URL"))
        // Back to the stand-in before anything asks the listed address.
        StandIn.pointSettingAtServer()
    }
}
