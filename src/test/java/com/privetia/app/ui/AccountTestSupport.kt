package com.privetia.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jsj.library.util.MMKVUtil
import com.privetia.app.R
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.setApi
import com.privetia.app.utils.config
import com.privetia.server.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The stand-in server on a free loopback port, and what the account screens' tests share. */
abstract class AccountTestSupport {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        config.SERVER_URL = "http://127.0.0.1:${server.port()}"
        setApi(NetworkApi.INSTANCE.getApi(Api::class.java, config.SERVER_URL))
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [done] holds (requests answer on other threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            Thread.sleep(10)
        }
    }

    fun waitForToast(text: String) = waitFor("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    fun logIn(account: String = "demo@example.com", password: String = "demo123456") {
        val token = server.store.issueToken(account, password)
        MMKVUtil.token = token["access_token"] as String
        MMKVUtil.refreshToken = token["refresh_token"] as String
        MMKVUtil.isLogin = true
    }

    fun <A : Activity> open(type: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup()

    /** Opens the screen that [from] started last, checking its class. */
    fun <A : Activity> next(from: Activity, type: Class<A>): ActivityController<A> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return open(type, intent)
    }

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** The captcha popup's view, once shown. */
    fun captchaPopup(): View? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.etCaptcha) != null }
        ?.window?.decorView

    /** Answers the captcha popup with [code], or with the right code for [key]. */
    fun answerCaptcha(key: String, code: String = server.store.captchaCode(key)) {
        waitFor("captcha popup") { captchaPopup() != null }
        captchaPopup()!!.type(R.id.etCaptcha, code)
        captchaPopup()!!.click(R.id.tvCaptchaSubmit)
    }
}
