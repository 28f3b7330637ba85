package com.galravan.mangtan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.galravan.mangtan.app.ui.activity.PasswordLoginActivity
import com.galravan.mangtan.app.utils.AppState
import com.galravan.mangtan.base.utils.UserManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * What the app's tests share: MyApp relaunched against the stand-in (the setting saved, as the environment
 * screen does, then the relaunch it asks for), waiting for the stand-in's replies, and a few user actions.
 */
object AppHarness {
    /** A launch after the privacy terms were agreed on an earlier one, logged out unless asked. */
    fun launch(agreed: Boolean = true, loggedIn: Boolean = false) {
        if (testApp !== RuntimeEnvironment.getApplication()) newProcess()
        StandIn.pointSettingAtServer()
        SPUtils.getInstance().put("KEY_SHOW_USER_PRIVACY_DIALOG", agreed, true)
        SPUtils.getInstance().put("KEY_CHECK_NOTIFICATION", true, true)
        SPUtils.getInstance().put("KEY_SHOW_BOX_TIPS_DIALOG", true, true)
        UserManager.clearUserInfo()
        RuntimeEnvironment.getApplication().onCreate()
        if (loggedIn) logIn()
    }

    private var testApp: Any? = null

    /**
     * Robolectric gives each test its own application, but one JVM: the test starts as a new process would,
     * on the stand-in's seed data, with an event bus that no earlier test's screens are registered on.
     */
    private fun newProcess() {
        testApp = RuntimeEnvironment.getApplication()
        AppState.orderResults.clear()
        StandIn.server.reset()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Logs the seed user in through the password login screen. */
    fun logIn(mobile: String = "13800000000", password: String = "123456") {
        val login = start(PasswordLoginActivity::class.java).get()
        type(login, R.id.input_phone_num, mobile)
        type(login, R.id.input_password, password)
        login.findViewById<android.widget.CheckBox>(R.id.check_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login_action).performClick()
        waitUntil("logged in") { UserManager.isLoggedIn() }
    }

    /** The screens this test started: they end with the test (AppTest). */
    private val screens = mutableListOf<ActivityController<*>>()

    fun endScreens() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it); idle() }

    /** What the latest toast says: ToastUtils shows its text in a view of its own. */
    fun toast(): String? {
        idle()
        ShadowToast.getTextOfLatestToast()?.let { if (it.isNotEmpty()) return it.toString() }
        fun walk(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(ShadowToast.getLatestToast()?.view)
    }

    /** Runs the main looper for a while in clock time: timers, animations and delayed posts. */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Lets the stand-in's replies arrive until the condition holds (or fails after ten seconds). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for: $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    /** The texts shown under a view, as the user reads them. */
    fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The view showing exactly this text, to tap it. */
    fun viewWithText(activity: Activity, text: String): View? {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find(v.getChildAt(i))?.let { return it }
            return if (v is TextView && v.text.toString() == text) v else null
        }
        return find(activity.window.decorView)
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
        ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** A test of the app: its screens end before Robolectric ends the test, so no frame of theirs runs after it. */
abstract class AppTest {
    @After
    fun endScreens() = AppHarness.endScreens()
}
