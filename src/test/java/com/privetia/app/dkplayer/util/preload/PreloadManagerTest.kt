package com.privetia.app.dkplayer.util.preload

import android.net.Uri
import com.privetia.app.model.social.Post
import com.privetia.app.model.social.PostFile
import com.privetia.app.model.social.User
import com.privetia.app.utils.CacheUtil
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PreloadManagerTest {

    private fun post(url: String, type: String = "video") =
        Post("0", "", "", type, listOf(PostFile("", "", "", "mp4", url, "", "")), false, false, false, "0", 0, User(), 0, null, "post")

    /** The preloader and its proxy live as long as the process: earlier tests' ones keep those tests' cache folders. */
    @Before
    fun freshPreloader() {
        PreloadManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ProxyVideoCacheManager::class.java.getDeclaredField("proxy").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun preloadsThroughTheProxyIntoTheCacheThatCacheManagerKeeps() {
        // The origin: 600 KB videos, whole bodies only, logging each request.
        val body = Random(7).nextBytes(600 * 1024)
        val requests = Collections.synchronizedList(mutableListOf<String>())
        val origin = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        origin.createContext("/") { ex ->
            requests += ex.requestURI.path
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.write(body)
            ex.close()
        }
        origin.executor = Executors.newCachedThreadPool()
        origin.start()
        val url = { i: Int -> "http://127.0.0.1:${origin.address.port}/v$i.mp4" }
        val app = RuntimeEnvironment.getApplication()
        val pm = PreloadManager.getInstance(app)

        // Empty and completed URLs are skipped while the queue is idle.
        pm.forcePreloadComplete(url(99))
        pm.addPreloadTask(url(99), 0)
        pm.addPreloadTask("", 0)

        @Suppress("UNCHECKED_CAST")
        val progressCallbacks = PreloadManager::class.java.getDeclaredField("progressCallbacks")
            .apply { isAccessible = true }.get(null) as MutableMap<String, (Float) -> Unit>
        val progress = ConcurrentHashMap<String, Float>()
        val completed = Collections.synchronizedSet(mutableSetOf<String>())
        for (i in 2..9) {
            progressCallbacks[url(i)] = { progress.merge(url(i), it, ::maxOf) }
            pm.setPreloadCompleteCallback(url(i)) { completed += url(i) }
        }
        val proxied = pm.getPlayUrl(url(2))
        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:") && proxied != url(2))
        // A first video through the proxy, so that the quick start's half-second timeouts meet warm code.
        assertArrayEquals(body, URL(pm.getPlayUrl(url(98))).readBytes())

        // Posts 0-1 load at once, 2-9 go through the queue, 10 is beyond the first ten, 3 is a picture.
        pm.preloadInitialVideo((0..10).map { post(url(it), if (it == 3) "image" else "video") })
        val queued = (2..9) - 3
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end && (completed.size < queued.size || !pm.isPreloaded(url(0)) || !pm.isPreloaded(url(1))))
            Thread.sleep(50)
        assertEquals(queued.map(url).toSet(), completed.toSet())
        queued.forEach { assertTrue(pm.isFullyPreloaded(url(it))); assertEquals(100f, progress[url(it)]) }
        // The quick start reads a first part and marks it, without counting the video as complete
        // (the first one's background load goes on, and may find these small videos wholly cached).
        assertTrue(pm.isPreloaded(url(0)) && pm.isPreloaded(url(1)) && !pm.isFullyPreloaded(url(1)))
        assertFalse(pm.isPreloaded(url(3)) || pm.isPreloaded(url(10)))
        assertFalse(requests.any { it.endsWith("/v99.mp4") || it.endsWith("/v3.mp4") || it.endsWith("/v10.mp4") })

        // The bytes landed in the video-cache folder under the URL's MD5, and play from there.
        val dir = File(app.externalCacheDir, "video-cache")
        val files = ((0..9) - 3 + 98).map { File(dir, CacheUtil.calculateMd5(url(it))) }
        while (System.currentTimeMillis() < end && !files.all { it.exists() }) Thread.sleep(50)
        files.forEach { assertArrayEquals(body, it.readBytes()) }
        val cached = files[2]
        assertEquals(Uri.fromFile(cached).toString(), pm.getPlayUrl(url(2)))

        // CacheManager: size of the folder, stats of the recorded videos, the oldest trimmed past 500 MB.
        val cache = CacheManager.getInstance(app)
        assertEquals(10L * body.size, cache.getCacheSize())
        val old = "http://cdn.example/old.mp4"
        val new = "http://cdn.example/new.mp4"
        for (u in listOf(old, new)) RandomAccessFile(File(dir, CacheUtil.calculateMd5(u)), "rw").use { it.setLength(300_000_000L) }
        MMKV.mmkvWithID("cache").encode("video_cache_status", """{"$old":true,"$new":true,"${url(2)}":false}""")
        MMKV.mmkvWithID("cache").encode("video_cache_timestamps", """{"$new":2000,"$old":1000}""")
        assertEquals(Triple(2, 3, 30000000L), cache.getCacheStats())
        assertTrue(cache.isVideoCached(old))
        cache.checkAndTrimCacheIfNeeded()
        assertFalse(File(dir, CacheUtil.calculateMd5(old)).exists())
        assertTrue(File(dir, CacheUtil.calculateMd5(new)).exists() && cached.exists())
        assertEquals(Triple(1, 2, 15000000L), cache.getCacheStats())
        origin.stop(0)
    }

    @Test
    fun aFailedPreloadIsNotCompleteAndALaterAddTriesAgain() {
        val requests = AtomicInteger()
        val origin = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        origin.createContext("/") { ex -> requests.incrementAndGet(); ex.sendResponseHeaders(404, -1); ex.close() }
        origin.start()
        val url = "http://127.0.0.1:${origin.address.port}/gone.mp4"
        val pm = PreloadManager.getInstance(RuntimeEnvironment.getApplication())
        val active = PreloadManager::class.java.getDeclaredField("activePreloads").apply { isAccessible = true }.get(pm) as Map<*, *>
        pm.addPreloadTask(url, 0)
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end && (requests.get() == 0 || url in active)) Thread.sleep(20)
        assertFalse(pm.isFullyPreloaded(url))
        val before = requests.get()
        pm.addPreloadTask(url, 0)
        while (System.currentTimeMillis() < end && requests.get() == before) Thread.sleep(20)
        assertTrue(requests.get() > before)
        origin.stop(0)
    }
}
