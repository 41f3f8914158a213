/*
 * Robolectric tests for AliyunRecyclerViewAdapter. A local ApiServer serves two short videos,
 * whose JSON data object is parsed into a ShortVideoAllBean list and given to the adapter inside a
 * RecyclerView that is the activity's content. Fields are built in declaration order, so the
 * server is running before the video list is fetched from its port, and stop shuts it down after
 * each test. The row helper scrolls and drains the main looper so a holder exists, and coverSize
 * polls until the cover's layout width changes from its starting value.
 */
package com.privetia.app.videolist.adapter

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.privetia.app.R
import com.privetia.app.model.ShortVideoAllBean
import com.privetia.server.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-mdpi")
class AliyunRecyclerViewAdapterTest {
    private val server = ApiServer.start(0)
    /**
     * The theme is applied before setup() drives the lifecycle, so it is in place when the
     * AppCompatActivity is created.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    private val adapter = AliyunRecyclerViewAdapter(activity)
    private val list = RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(it)
    }
    /**
     * This is a blocking read when the test class is built. toMutableList lets a test replace an
     * entry before binding.
     */
    private val videos = Gson().fromJson(
        JsonParser.parseString(URL("http://127.0.0.1:${server.port()}/api/v1/short_video/display_list?num=2").readText())
            .asJsonObject["data"], ShortVideoAllBean::class.java
    ).list.toMutableList()

    @After
    fun stop() = server.stop()

    /**
     * Scrolling only posts layout work, and idling the main looper runs it so the holder is
     * attached. If no holder is bound at that position, the cast to a non-null type throws.
     */
    private fun row(position: Int): AliyunRecyclerViewAdapter.MyViewHolder {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position) as AliyunRecyclerViewAdapter.MyViewHolder
    }

    /** Waits for Glide to deliver the cover and the adapter to size it. */
    private fun coverSize(holder: AliyunRecyclerViewAdapter.MyViewHolder, before: Int): Pair<Int, Int> {
        // There is a ten-second cap. On timeout the helper returns whatever size is set, so the
        // failure appears in the caller's equality assert rather than as an exception.
        val end = System.currentTimeMillis() + 10000
        while (holder.coverView.layoutParams.width == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return holder.coverView.layoutParams.let { it.width to it.height }
    }

    @Test
    fun rowsBindTextAndSizeTheCoverByItsRatio() {
        // A 720x1280 cover, in the ratio band, on this 0.45 screen: fitted to the row's height.
        val tall = File.createTempFile("cover", ".png").also {
            ImageIO.write(BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB), "png", it)
        }
        // Only row 1 gets the local 720x1280 PNG, so its ratio is known. Row 0 keeps the server's
        // cover.
        videos[1] = videos[1].copy(cover = tall.absolutePath)
        adapter.setData(videos)
        list.adapter = adapter
        val first = row(0)
        assertEquals(videos[0].title, first.titleView.text.toString())
        assertEquals(videos[0].desc, first.descView.text.toString())
        // The stand-in server's square cover: as wide as the screen, height by its ratio.
        val width = activity.resources.displayMetrics.widthPixels
        // At mdpi, 360dp is 360 px, so the expected size is 360 to 360.
        assertEquals(width to width, coverSize(first, -1))

        val second = row(1)
        val height = second.containerView.height
        assertTrue(height > 0)
        // The expected width is the row height times 720/1280. For example, an 800-px-tall row
        // gives (720f * 800 / 1280).toInt() = 450.
        assertEquals((720f * height / 1280).toInt() to height, coverSize(second, -1))
    }

    @Test
    fun aRowBoundPastTheEndOfAShorterListDetachesQuietly() {
        adapter.setData(videos)
        list.adapter = adapter
        row(1)
        // The data shrinks to one item while row 1 is still bound. The test passes only if the
        // rebind after notifyDataSetChanged runs without throwing and row 0 still shows the first
        // title.
        adapter.setData(videos.take(1))
        adapter.notifyDataSetChanged()
        assertEquals(videos[0].title, row(0).titleView.text.toString())
    }
}
