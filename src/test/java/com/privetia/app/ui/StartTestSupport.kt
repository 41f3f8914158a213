package com.privetia.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.privetia.app.ui.home.Home2Fragment
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.ServerTest
import java.time.Duration
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode

/** The app's routes and DoH pointing at the stand-in server, and the start of the app. */
@LooperMode(LooperMode.Mode.PAUSED)
abstract class StartTestSupport : ServerTest() {
    @Before
    fun pointRoutes() {
        config.STANDBY_CONFIGURL = listOf("$base/config/route1.json", "$base/config/route2.json")
        config.DOH_RESOLVERS = listOf("$base/dns-query")
        AppConfigModel.recommendData = emptyArray()
    }

    /** Runs the main looper, its clock keeping pace with real time, until [done] holds. */
    override fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    fun splash(): ActivityController<SplashActivity2> = Robolectric.buildActivity(SplashActivity2::class.java).setup()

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
