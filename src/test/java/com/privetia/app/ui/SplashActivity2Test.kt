/*
 * Drives SplashActivity2 through StartTestSupport's helpers and checks its paths. These are the
 * countdown into MainActivity2, the skip button, a stored splash ad opening its link, an
 * unreachable config route turning red and offering a route switch, and an unreachable API closing
 * with an error dialog. The route screen is also covered: it probes each route, and the one chosen
 * is used. Tests that change config.STANDBY_CONFIGURL do so before calling splash(), so the new
 * activity reads those routes. All waits go through until, which polls a condition.
 */
package com.privetia.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jsj.library.util.Constants
import com.jsj.library.util.MMKVUtil
import com.privetia.app.R
import com.privetia.app.adapter.RouterAdapter
import com.privetia.app.model.Check
import com.privetia.app.ui.router.RouterSwitchActivity
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.HomeViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SplashActivity2Test : StartTestSupport() {

    @Test
    fun startCountsDownIntoHome() {
        val splash = splash().get()
        val b = splash.mBinding
        // The recommendations arrive a second time while the countdown runs.
        val recommend = ViewModelProvider(splash)[HomeViewModel::class.java].mRecommendData
        // Waits for the first delivery, then re-sets the same value so LiveData emits again while
        // the countdown runs; the end of the test checks that this starts no second countdown.
        until("the recommendations") { recommend.value != null }
        recommend.value = recommend.value
        // The logo view plays a raw resource addressed by numeric id; the next line pins that
        // number to R.raw.splash_video, so a changed resource id fails here.
        assertEquals("android.resource://com.privetia.app/2131820555", shadowOf(b.logoview).videoURIString)
        assertEquals(2131820555, R.raw.splash_video)
        // The raw video file must not be empty.
        assertTrue(splash.resources.openRawResource(2131820555).use { it.readBytes().size } > 0)
        val shown = mutableListOf<String>()
        until("home") {
            // Records each new non-empty countdown label and skips repeats, so a 3-second
            // countdown yields exactly 3, 2, 1.
            b.skiptime.text.toString().let { if (it.isNotEmpty() && shown.lastOrNull() != it) shown += it }
            splash.isFinishing
        }
        assertEquals("国内线路 1", b.serverTxt.text.toString())
        assertEquals(listOf("3", "2", "1"), shown)
        // The countdown length comes from the app config, matching the three labels above.
        assertEquals(3, AppConfigModel.appConfig.start_countdown)
        assertEquals(2, AppConfigModel.advertData.start!!.size)
        assertTrue(AppConfigModel.recommendData.isNotEmpty())
        assertTrue(MMKVUtil.getString(Constants.KEY_SERVERTIME)!!.toLong() > 0)
        // The default true makes a missing extra fail the check.
        assertFalse(next(splash, MainActivity2::class.java).intent.getBooleanExtra("configPending", true))
        // One countdown, so home opens once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun skipOpensHomeAtOnce() {
        val splash = splash().get()
        until("the skip button") { splash.mBinding.skipad.visibility == View.VISIBLE }
        splash.mBinding.skipad.performClick()
        // Skipping leaves the label at its first value and finishes the splash at once.
        assertEquals("3", splash.mBinding.skiptime.text.toString())
        assertTrue(splash.isFinishing)
        next(splash, MainActivity2::class.java)
    }

    @Test
    fun storedSplashAdShowsAndOpensItsLink() {
        val first = splash()
        // The first splash only has to store the advert config; it is then destroyed so the second
        // splash starts with the stored image.
        until("the advert config") { !MMKVUtil.getString(Constants.KEY_SPLASHIMG).isNullOrEmpty() }
        first.pause().stop().destroy()
        assertTrue(MMKVUtil.getString(Constants.KEY_SPLASHIMG)!!.startsWith("$base/files/ad_start_"))
        val splash = splash().get()
        until("the ad") { splash.mBinding.ad.visibility == View.VISIBLE }
        splash.mBinding.ad.performClick()
        val open = nextIntent(splash)
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The ad tap opens its link as an ACTION_VIEW intent to the server's help page.
        assertEquals("$base/help.html", open.dataString)
    }

    @Test
    fun unreachableConfigTurnsRedAndOffersRouteSwitch() {
        // The only route points at deadBase(), so loading the config fails.
        config.STANDBY_CONFIGURL = listOf("${deadBase()}/config/route1.json")
        val controller = splash()
        val splash = controller.get()
        // The route-switch dialog is recognised as the last showing dialog that has a btnB view.
        val routeDialog = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btnB) != null } }
        until("the route-switch dialog") { routeDialog() != null }
        assertEquals("Network IO Exception", ShadowToast.getTextOfLatestToast())
        assertEquals(splash.getColor(R.color.red), splash.mBinding.serverTxt.currentTextColor)
        // btnB opens the route screen; pausing and resuming the splash brings the dialog back.
        routeDialog()!!.findViewById<TextView>(R.id.btnB).performClick()
        next(splash, RouterSwitchActivity::class.java)
        controller.pause().resume()
        until("the route-switch dialog again") { routeDialog() != null }
        // btnA on the dialog finishes the splash.
        routeDialog()!!.findViewById<TextView>(R.id.btnA).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun unreachableApiWithoutCacheClosesWithErrorDialog() {
        config.STANDBY_CONFIGURL = listOf("${deadBase()}/config/route1.json")
        // The stored "url" also points at deadBase(), so no cached API address can be used.
        MMKVUtil.putString("url", deadBase())
        val splash = splash().get()
        // The error dialog is matched by its literal message.
        val errorDialog = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { shadowOf(it).message == "服务器开小差了，请稍后再试" } }
        until("the error dialog") { errorDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.btnA) != null })
        errorDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posts, after which the splash finishes and opens
        // nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun routeScreenProbesRoutesAndTheChosenOneIsUsed() {
        val port = server.port()
        // Three routes: the server's base, the same server as localhost, and a host under the
        // reserved .invalid domain, which never resolves; hence SUCCESS, SUCCESS, FAIL.
        config.STANDBY_CONFIGURL = listOf("$base/config/route1.json", "http://localhost:$port/config/route2.json", "http://gone.invalid:$port/config/route1.json")
        val controller = splash()
        val splash = controller.get()
        until("the route name") { splash.mBinding.serverTxt.text.isNotEmpty() }
        splash.mBinding.serverly.performClick()
        val routes = next(splash, RouterSwitchActivity::class.java)
        val list = routes.mBinding.root as RecyclerView
        val adapter = list.adapter as RouterAdapter
        // Waits until every probe has left LOADING.
        until("the probes") { adapter.data.none { it.status == Check.LOADING } }
        assertEquals(listOf(Check.SUCCESS, Check.SUCCESS, Check.FAIL), adapter.data.map { it.status })
        // Unselected rows have no check mark: the latency stays at the row's end, clear of the name.
        list.getChildAt(1).run { assertTrue(findViewById<View>(R.id.routerPin).left > findViewById<View>(R.id.routerName).right) }
        list.getChildAt(1).performClick()
        assertTrue(routes.isFinishing)
        // Tapping row 1 stores that route's name and address as the chosen route.
        assertEquals("国内线路 2" to "http://localhost:$port/config/route2.json", CacheUtil.getRouteList())
        // Resuming makes the splash switch to the chosen route and show its name before going
        // home.
        controller.pause().resume()
        until("the second route") { config.CONFIG_URL.contains("localhost") && splash.mBinding.serverTxt.text == "国内线路 2" }
        until("home") { splash.isFinishing }
    }

    @Test
    fun aRouteWithoutAnAddressIsListedUnprobed() {
        // The second route has an empty address.
        config.STANDBY_CONFIGURL = listOf("$base/config/route1.json", "")
        val list = Robolectric.buildActivity(RouterSwitchActivity::class.java).setup().get().mBinding.root as RecyclerView
        val adapter = list.adapter as RouterAdapter
        until("the probe") { adapter.data[0].status == Check.SUCCESS }
        // The empty route still gets a row, but it stays LOADING because it is never probed.
        assertEquals(2, list.childCount)
        assertEquals(Check.LOADING, adapter.data[1].status)
    }
}
