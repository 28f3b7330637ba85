/*
 * Checks how BaseSubscriber turns failed replies and network exceptions into calls on a BaseView.
 * RecordingView records every error and counts hideLoading calls. setUp initializes AppInitializer
 * with a login listener that only counts calls, and clears the saved user, so each test starts
 * logged out. The two session tests differ only in whether a user is saved before a code-500
 * reply.
 */
package com.galravan.mangtan.base

import android.app.Activity
import android.app.Application
import com.galravan.mangtan.base.mvp.module.bean.AppConfig
import com.galravan.mangtan.base.mvp.module.bean.RetrofitConfig
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.module.response.ApiException
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.mvp.module.response.HError
import com.galravan.mangtan.base.mvp.view.BaseView
import com.galravan.mangtan.base.utils.AppInitializer
import com.galravan.mangtan.base.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseSubscriberTest {
    /**
     * Stores each error passed to showError and counts hideLoading calls, so tests can check both.
     */
    private class RecordingView : BaseView {
        val errors = mutableListOf<Exception>()
        var hidden = 0
        override fun showError(e: Exception) { errors.add(e) }
        override fun showLoading() {}
        override fun hideLoading() { hidden++ }
    }

    private val view = RecordingView()
    /**
     * Incremented by the login listener that setUp registers.
     */
    private var loginStarted = 0
    private val subscriber = object : BaseSubscriber<VoidResult>(view) {
        override fun onSuccess(data: VoidResult) {}
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppInitializer.init(app, AppConfig.Builder().setContext(app).setOpenDebug(true)
            .setRetrofitConfig(RetrofitConfig.Builder().build())
            .setOnProcessLoginListener { loginStarted++ }.build())
        UserManager.clearUserInfo()
    }

    /**
     * Builds a reply flagged as failed with the given code and message, which is the input onNext
     * turns into an error or a session end.
     */
    private fun reply(code: Int, message: String) = BaseJsonResponse<VoidResult>().apply {
        failure = true
        this.code = code
        this.message = message
    }

    @Test
    fun failedReplyReachesTheViewAsApiException() {
        // A failed reply with code 4001 reaches showError as an ApiException that carries the same
        // code and message.
        subscriber.onNext(reply(4001, "余额不足"))
        val error = view.errors.single() as ApiException
        assertEquals(4001, error.errorCode)
        assertEquals("余额不足", error.errorMsg)
    }

    @Test
    fun sessionEndWhileLoggedInClearsTheUserAndRelaunches() {
        UserManager.saveUser(UserBasicInfo(sessionId = "s-1"))
        // Code 500 with a saved user clears that user and starts an activity, and nothing reaches
        // showError.
        subscriber.onNext(reply(500, ""))
        assertFalse(UserManager.isLoggedIn())
        assertTrue(view.errors.isEmpty())
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun sessionEndWhileLoggedOutStartsLoginAndClosesTheScreen() {
        // A live activity is built so the test can check that the session end finishes it.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        subscriber.onNext(reply(500, ""))
        assertEquals(1, loginStarted)
        assertTrue(screen.isFinishing)
        assertTrue(view.errors.isEmpty())
    }

    @Test
    fun networkErrorsBecomeHErrors() {
        // A SocketTimeoutException maps to SO_TIME_OUT, and any other IOException maps to
        // CONNECT_ERROR.
        subscriber.onError(SocketTimeoutException())
        // The second error goes through a fresh subscriber, so each subscriber receives only one
        // onError.
        object : BaseSubscriber<VoidResult>(view) {
            override fun onSuccess(data: VoidResult) {}
        }.onError(IOException("closed"))
        val (timeout, failed) = view.errors.map { it as HError }
        assertEquals(HError.SO_TIME_OUT, timeout.errorCode)
        assertEquals(HError.MSG_CONNECT_TIME_OUT, timeout.errorMsg)
        assertEquals(HError.CONNECT_ERROR, failed.errorCode)
        assertEquals(HError.MSG_CONNECT_FAILED, failed.errorMsg)
        // Each onError hides loading once, which makes two calls in total.
        assertEquals(2, view.hidden)
    }
}
