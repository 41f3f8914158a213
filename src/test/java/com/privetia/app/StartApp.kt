/*
 * Starts the local ApiServer on a free port and points the app's routes, DoH resolver and
 * short-video base at it. It then launches the launcher activity under a paused main looper and
 * advances that looper in 50 ms steps, so the app's timers run on this clock. Each activity
 * started by the current screen is launched in turn and logged with its clock time. Two seconds
 * after a screen appears, its decor view is drawn to a numbered PNG. The loop ends once
 * MainActivity2 is drawn or after 30 s of clock time.
 */
package com.privetia.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.privetia.app.utils.config
import com.privetia.server.ApiServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The start: the stand-in server and the app from its launcher, followed on the app's own clock
 * through the splash countdown into home. Each screen shown is printed (to target/start.txt too)
 * and drawn to target/start-N-Screen.png two seconds after it appears.
 * Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Truncated when the test class is created, so the log holds only this run.
     */
    private val log = File("target/start.txt").apply { writeText("") }

    private fun say(line: String) = println(line).also { log.appendText("$line\n") }

    @Test
    fun start() {
        val server = ApiServer.start(0)
        val base = "http://127.0.0.1:${server.port()}"
        // Set before any activity is built, so the launched screens read these addresses.
        config.STANDBY_CONFIGURL = listOf("$base/config/route1.json", "$base/config/route2.json")
        config.DOH_RESOLVERS = listOf("$base/dns-query")
        config.shortVideoBaseUrl = "$base/"
        say("stand-in server on $base")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        var shownAt = 0L
        var shots = 0
        // Looper time in ms, advanced only by the idleFor steps below; it is not wall time.
        var clock = 0L
        while (clock < 30_000) {
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                shownAt = clock
                say("%6d ms  screen: %s".format(clock, screen.javaClass.simpleName))
            }
            // Exact equality works because clock and shownAt are both multiples of 50, so each
            // screen is drawn once.
            if (screen != null && clock - shownAt == 2_000L) {
                val view = screen.window.decorView
                val png = File("target/start-${++shots}-${screen.javaClass.simpleName}.png")
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                say("%6d ms  drawn: %s".format(clock, png))
                if (screen.javaClass.simpleName == "MainActivity2") break
            }
            // idleFor advances only the main looper; the real sleep gives background threads such
            // as network calls time to post their results.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            clock += 50
            // nextStartedActivity hands over each started intent once, so a screen is launched
            // once; when it is null, the current screen stays.
            intent = screen?.let { shadowOf(it).nextStartedActivity }
        }
        server.stop()
    }
}
