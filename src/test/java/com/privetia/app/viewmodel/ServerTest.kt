package com.privetia.app.viewmodel

import android.os.Looper
import com.google.gson.JsonParser
import com.jsj.library.util.MMKVUtil
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.setApi
import com.privetia.app.utils.config
import com.privetia.server.ApiServer
import java.net.ServerSocket
import java.net.URL
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Points the app at a stand-in server started on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val server: ApiServer = ApiServer.start(0)
    val base = "http://127.0.0.1:${server.port()}/"

    @Before
    fun pointAtServer() {
        config.SERVER_URL = base
        config.shortVideoBaseUrl = base
        setApi(NetworkApi.INSTANCE.getApi(Api::class.java, base))
    }

    @After
    fun stopServer() = server.stop()

    fun login() {
        MMKVUtil.token = server.store.issueToken("demo@example.com", "demo123456")["access_token"] as String
    }

    /** The key of a captcha answered right, as the captcha popup gives it. */
    fun passedCaptcha(): String {
        val key = JsonParser.parseString(URL("${base}api/v1/auth/captcha").readText()).asJsonObject["data"].asJsonObject["key"].asString
        URL("${base}api/v1/auth/check_captcha?key=$key&code=${server.store.captchaCode(key)}").readText()
        return key
    }

    /** An address where nothing listens. */
    fun deadBase() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    /** Runs the main looper's tasks until [done] holds; replies arrive on OkHttp's threads. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "no result in time" }
            Thread.sleep(10)
        }
    }
}
