/*
 * Sends real ApiService calls through the app's network stack to StandIn.server and checks the
 * request and reply envelope: an encrypted body the server can read, a session carried in x-inf,
 * and a reply that fails decryption. setUp points the settings at StandIn.server before reading
 * ApiUtil.getServerName(), so the Retrofit base URL comes from it. It then initializes
 * AppInitializer and takes api from ApiFactory.
 */
package com.galravan.mangtan.base

import android.app.Application
import com.galravan.mangtan.StandIn
import com.galravan.mangtan.base.mvp.module.bean.AppConfig
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.RetrofitConfig
import com.galravan.mangtan.base.mvp.module.network.ApiFactory
import com.galravan.mangtan.base.mvp.module.network.ApiService
import com.galravan.mangtan.base.mvp.module.network.ApiUtil
import com.galravan.mangtan.base.mvp.module.network.JulunRequestHeaderWrapInterceptor
import com.galravan.mangtan.base.utils.AppInitializer
import com.galravan.mangtan.base.utils.UserManager
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestEnvelopeTest {
    private lateinit var api: ApiService

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // This must run before getServerName is read on the next line, or the base URL would not
        // point at StandIn.server.
        StandIn.pointSettingAtServer()
        val retrofit = RetrofitConfig.Builder().setBaseUrl(ApiUtil.getServerName()).build()
        AppInitializer.init(app, AppConfig.Builder().setContext(app).setRetrofitConfig(retrofit).setOpenDebug(true).build())
        api = ApiFactory.getApiService(ApiService::class.java)
    }

    @Test
    fun bodySessionAndReplyCrossTheEnvelope() {
        val mobile = "13700000001"
        val sms = JsonObject().apply { addProperty("mobile", mobile) }
        // The SMS request comes first so StandIn.server.lastSmsCode has a code for this mobile
        // number.
        assertTrue(api.getSmsToken(sms).blockingFirst().isSuccess)
        // The server read the encrypted body: the code it printed logs this mobile in.
        val login = api.getLogin(LoginForm(loginType = "Mobile", mobile = mobile, mobileVerify = "Code",
            code = StandIn.server.lastSmsCode(mobile))).blockingFirst()
        assertTrue(login.message, login.isSuccess)
        val user = login.module
        assertTrue(user.sessionId.isNotEmpty())

        // Without a session in x-inf the server ends the request with code 500; with it, the user is known.
        assertEquals(500, api.getMyInfo(EmptyForm()).blockingFirst().errorCode)
        // After the user is saved, the next call carries its session and the server returns this
        // user's own mobile number.
        UserManager.saveUser(user)
        val info = api.getMyInfo(EmptyForm()).blockingFirst()
        assertTrue(info.isSuccess)
        assertEquals(mobile, info.module.mobile)
    }

    @Test
    fun settingPointsTheAppsOwnCallsAtTheStandIn() {
        // The app's own server name must equal StandIn.server's base URL.
        assertEquals(StandIn.server.baseUrl(), ApiUtil.getServerName())
        val categories = api.getGoodsCategories(JsonObject().apply { addProperty("version", "") }).blockingFirst()
        assertTrue(categories.isSuccess)
        assertEquals(listOf("潮玩手办", "数码3C", "美妆个护"), categories.module.topList.map { it.name })
        // subMap is keyed by the parent category id as a string, here "1".
        assertEquals(listOf("手办模型", "潮流服饰"), categories.module.subMap["1"]!!.map { it.name })
    }

    @Test
    fun replyThatCannotBeDecryptedBecomes408() {
        // A bare OkHttp client with only the header wrap interceptor, so the reply is handled
        // without Retrofit.
        val client = OkHttpClient.Builder().addInterceptor(JulunRequestHeaderWrapInterceptor()).build()
        // A plain image reply cannot be decrypted, and the interceptor turns it into a 408
        // response.
        val response = client.newCall(Request.Builder().url(StandIn.server.baseUrl() + "img/plain.png").build()).execute()
        assertEquals(408, response.code)
        assertFalse(response.isSuccessful)
    }
}
