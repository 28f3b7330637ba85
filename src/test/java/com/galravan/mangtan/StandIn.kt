package com.galravan.mangtan

import com.blankj.utilcode.util.SPUtils
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.nio.file.Paths

/**
 * The stand-in backend for the whole test run. The app keeps its server address and key for the life of
 * the process, so every test points the environment setting at this one server, whose data each test
 * starts from the seed.
 */
object StandIn {
    val server: StubServer by lazy { StubServer.start(0, Paths.get("stubs/server/seed.json")) }
    private var testApp: Any? = null

    /** Saves the stand-in's address, with its public key, as EnvironmentConfigurationActivity saves one. */
    fun pointSettingAtServer() {
        // Robolectric gives each test its own application: a new one starts from the seed's data.
        if (testApp !== RuntimeEnvironment.getApplication()) server.reset()
        testApp = RuntimeEnvironment.getApplication()
        SPUtils.getInstance().put("KEY_LAST_SAVED_URL", server.baseUrl() + "#" + server.publicKey(), true)
    }
}
