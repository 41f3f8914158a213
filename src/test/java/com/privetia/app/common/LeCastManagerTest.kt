package com.privetia.app.common

import android.media.MediaMetadataRetriever
import android.os.Looper
import com.hpplay.sdk.source.bean.DramaInfoBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.jsj.library.rxbus.RxBus
import com.privetia.app.common.LeCastManager.LeCastEventType.LOADING
import com.privetia.app.common.LeCastManager.LeCastEventType.PLAY_STARTED
import com.privetia.app.common.LeCastManager.LeCastEventType.PLAY_STOPPED
import com.privetia.app.common.listener.LeCastEventListener
import java.time.Duration
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.DeviceIdentity
import org.fourthline.cling.model.types.UDN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LeCastManagerTest {
    private val main = shadowOf(Looper.getMainLooper())
    private val events = mutableListOf<LeCastManager.LeCastEventType>()
    private val codes = mutableListOf<Int>()
    private val progress = mutableListOf<Pair<Int, Int>>()
    private val listener = LeCastEventListener { events += it.type }

    @Before
    fun listen() {
        LeCastManager.addEventListener(listener)
        RxBus.getInstance().register { code, _ -> codes += code }
        LeCastManager.setOnProgressUpdateListener { position, duration -> progress += position to duration }
    }

    @After
    fun leave() {
        LeCastManager.exit()
        main.idle()
        LeCastManager.removeEventListener(listener)
    }

    /** A URL the receiver can open, [seconds] long. */
    private fun media(name: String, seconds: Int) = "http://media.test/$name.mp4".also {
        ShadowMediaMetadataRetriever.addMetadata(it, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            main.idle()
        }
    }

    private fun startsOn(duration: Int) {
        val starts = events.count { it == PLAY_STARTED }
        until("the receiver to start") { events.count { it == PLAY_STARTED } > starts }
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(duration, progress.last().second)
    }

    @Test
    fun castsTheCurrentUrlAndControlsIt() {
        LeCastManager.playNewOne(media("ep1", 100))
        LeCastManager.connectByScan(LelinkServiceInfo())
        until("playback") { PLAY_STARTED in events }
        assertTrue(LeCastManager.getIsConnect() && LeCastManager.isPlaying())
        assertEquals(listOf(LOADING, PLAY_STARTED), events)
        main.idleFor(Duration.ofSeconds(3))
        assertEquals(3 to 100, progress.last())
        assertTrue(104 in codes)
        LeCastManager.seekTo(40)
        assertEquals(40 to 100, progress.last())
        LeCastManager.pause()
        main.idleFor(Duration.ofSeconds(2))
        assertTrue(LeCastManager.isPaused())
        assertEquals(40 to 100, progress.last())
        LeCastManager.resume()
        main.idleFor(Duration.ofSeconds(1))
        assertFalse(LeCastManager.isPaused())
        assertEquals(41 to 100, progress.last())
        LeCastManager.stop()
        main.idle()
        assertEquals(PLAY_STOPPED, events.last())
        assertFalse(LeCastManager.isPlaying())
        assertTrue(105 in codes)
        LeCastManager.exit()
        main.idle()
        assertFalse(LeCastManager.getIsConnect())
        assertTrue(109 in codes)
    }

    @Test
    fun playlistGoesToNextPreviousAndById() {
        LeCastManager.setCurrentUrl(media("first", 60))
        LeCastManager.connectByScan(LelinkServiceInfo())
        startsOn(60)
        val list = arrayOf(DramaInfoBean("1", media("a", 2)), DramaInfoBean("2", media("b", 3)), DramaInfoBean("3", media("c", 4)))
        LeCastManager.setList(list, list[1].url)
        startsOn(3)
        LeCastManager.playNext()
        startsOn(4)
        LeCastManager.playPrev()
        startsOn(3)
        LeCastManager.playById("1")
        startsOn(2)
        main.idleFor(Duration.ofSeconds(1))
        assertTrue(110 in codes)
    }

    @Test
    fun errorsTellAnOfflineReceiverFromAnUnreachableUrl() {
        LeCastManager.setList(arrayOf(DramaInfoBean("1", media("a", 2))), null)
        main.idle()
        assertEquals("接收端不在线", ShadowToast.getTextOfLatestToast())
        val broken = "http://media.test/broken.mp4"
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), IllegalArgumentException())
        LeCastManager.setCurrentUrl(broken)
        LeCastManager.connectByScan(LelinkServiceInfo())
        until("the error") { ShadowToast.getTextOfLatestToast() == "网络通讯异常" }
        assertFalse(LeCastManager.isPlaying())
    }

    @Test
    fun castManagerKeepsOneDevicePerUdn() {
        CastManager.clearList()
        val first = Device(DeviceIdentity(UDN("uuid:tv-1")))
        CastManager.addDevice(first)
        CastManager.addDevice(Device(DeviceIdentity(UDN("uuid:tv-1"))))
        CastManager.addDevice(Device(DeviceIdentity(UDN("uuid:tv-2"))))
        assertEquals(2, CastManager.getDevices().size)
        assertSame(first, CastManager.getDevices()[0])
    }
}
