package com.privetia.app.viewmodel

import android.app.Activity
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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Points the app at a stand-in server started on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val server: ApiServer = ApiServer.start(0)
    val base = "http://127.0.0.1:${server.port()}"

    @Before
    fun pointAtServer() {
        config.SERVER_URL = "$base/"
        config.shortVideoBaseUrl = "$base/"
        setApi(NetworkApi.INSTANCE.getApi(Api::class.java, "$base/"))
    }

    @After
    fun stopServer() = server.stop()

    fun login(account: String = "demo@example.com", password: String = "demo123456") =
        server.store.issueToken(account, password).also { MMKVUtil.token = it["access_token"] as String }

    fun logIn(account: String = "demo@example.com", password: String = "demo123456") = login(account, password).let {
        MMKVUtil.refreshToken = it["refresh_token"] as String
        MMKVUtil.isLogin = true
    }

    /** The key of a captcha answered right, as the captcha popup gives it. */
    fun passedCaptcha(): String {
        val key = JsonParser.parseString(URL("$base/api/v1/auth/captcha").readText()).asJsonObject["data"].asJsonObject["key"].asString
        URL("$base/api/v1/auth/check_captcha?key=$key&code=${server.store.captchaCode(key)}").readText()
        return key
    }

    /** An address where nothing listens. */
    fun deadBase() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    /** Runs the main looper's tasks until [done] holds; replies arrive on OkHttp's threads. */
    open fun until(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(10)
        }
    }

    /** Opens the screen that [from] started last, checking its class. */
    fun <A : Activity> next(from: Activity, type: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
