package com.galravan.mangtan

import com.blankj.utilcode.util.SPUtils
import stubserver.StubServer
import java.nio.file.Paths

/**
 * The stand-in backend for the whole test run. The app keeps its server address and key for the life of
 * the process, so every test points the environment setting at this one server.
 */
object StandIn {
    val server: StubServer by lazy { StubServer.start(0, Paths.get("stubs/server/seed.json")) }

    /** Saves the stand-in's address, with its public key, as EnvironmentConfigurationActivity saves one. */
    fun pointSettingAtServer() {
        SPUtils.getInstance().put("KEY_LAST_SAVED_URL", server.baseUrl() + "#" + server.publicKey(), true)
    }
}
