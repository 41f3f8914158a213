package com.privetia.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.setApi
import com.privetia.app.ui.home.Home2Fragment
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.server.ApiServer
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode

/** The stand-in server on a free loopback port, the app's routes pointing at it, and the start of the app. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class StartTestSupport {
    val server: ApiServer = ApiServer.start(0)
    val base = "http://127.0.0.1:${server.port()}"

    @Before
    fun pointAtServer() {
        config.STANDBY_CONFIGURL = listOf("$base/config/route1.json", "$base/config/route2.json")
        config.DOH_RESOLVERS = listOf("$base/dns-query")
        config.SERVER_URL = "$base/"
        setApi(NetworkApi.INSTANCE.getApi(Api::class.java, "$base/"))
        AppConfigModel.recommendData = emptyArray()
    }

    @After
    fun stopServer() = server.stop()

    /** An address where nothing listens. */
    fun deadBase() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    /** Runs the main looper, its clock keeping pace with real time, until [done] holds. */
    fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    fun splash(): ActivityController<SplashActivity2> = Robolectric.buildActivity(SplashActivity2::class.java).setup()

    /** Opens the screen that [from] started last, checking its class. */
    fun <A : Activity> next(from: Activity, type: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The app from its launcher, through the splash, to the home screen with its tabs. */
    fun home(): MainActivity2 {
        val splash = splash().get()
        until("the splash to end") { splash.isFinishing }
        val main = next(splash, MainActivity2::class.java)
        until("the home tabs") { homeOf(main).view != null && homeOf(main).newsPager.adapter?.itemCount == 5 }
        return main
    }

    fun homeOf(main: MainActivity2) = main.supportFragmentManager.findFragmentById(com.privetia.app.R.id.homeContainer) as Home2Fragment

    fun nextIntent(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** [root] and every view under it. */
    fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
