/*
 * Exercises LeCastManager's error toasts and CastManager's device list. The main looper is paused,
 * so posted work runs only when the test calls idle, directly or through until.
 */
package com.privetia.app.common

import android.os.Looper
import com.hpplay.sdk.source.bean.DramaInfoBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import java.net.ServerSocket
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.DeviceIdentity
import org.fourthline.cling.model.types.UDN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LeCastManagerTest {
    private val main = shadowOf(Looper.getMainLooper())

    @After
    fun leave() {
        // Ends casting and drains the looper after each test so state and toasts do not carry into
        // the next test.
        LeCastManager.exit()
        main.idle()
    }

    /**
     * Polls for up to five real seconds, idling the main looper between checks so callbacks posted
     * from background threads run.
     */
    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            main.idle()
        }
    }

    @Test
    fun errorsTellAnOfflineReceiverFromAnUnreachableUrl() {
        // Setting a list with no receiver connected must toast the offline message, compared as a
        // literal.
        LeCastManager.setList(arrayOf(DramaInfoBean("1", "http://127.0.0.1/a.mp4")), null)
        main.idle()
        assertEquals("接收端不在线", ShadowToast.getTextOfLatestToast())
        // ServerSocket(0) takes a free port and closes it at once, so the URL points at a port
        // with nothing listening.
        LeCastManager.setCurrentUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/broken.mp4")
        LeCastManager.connectByScan(LelinkServiceInfo())
        until("the error") { ShadowToast.getTextOfLatestToast() == "网络通讯异常" }
        // The failed connection must leave nothing playing.
        assertFalse(LeCastManager.isPlaying())
    }

    @Test
    fun castManagerKeepsOneDevicePerUdn() {
        CastManager.clearList()
        val first = Device(DeviceIdentity(UDN("uuid:tv-1")))
        CastManager.addDevice(first)
        // A second device with the same UDN is ignored; the first instance stays at index 0.
        CastManager.addDevice(Device(DeviceIdentity(UDN("uuid:tv-1"))))
        CastManager.addDevice(Device(DeviceIdentity(UDN("uuid:tv-2"))))
        assertEquals(2, CastManager.getDevices().size)
        assertSame(first, CastManager.getDevices()[0])
    }
}
