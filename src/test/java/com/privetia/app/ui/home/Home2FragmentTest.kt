/*
 * Drives the home screen end to end: each test starts the app through the splash with home() and
 * then taps tabs, the search box, the chase button, the event box, banner slides or the account
 * entry, and checks the screen or intent that follows. Every wait goes through until, which moves
 * the paused main looper forward alongside real time, so replies from the server at base arrive
 * before the assertions run. Some tests use the shared live data of App.eventViewModelInstance
 * both to trigger the screen and to see its reaction. The short-video and post tests ask
 * PreloadManager whether each URL now plays from a local file.
 */
package com.privetia.app.ui.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetia.app.App
import com.privetia.app.R
import com.privetia.app.ui.MainActivity2
import com.privetia.app.ui.StartTestSupport
import com.privetia.app.ui.chasingDrama.ChaseDramaActivity
import com.privetia.app.ui.mine.MineUserInfoActivity
import com.privetia.app.ui.newlogin.LoginActivity
import com.privetia.app.ui.web.WebActivity
import com.privetia.app.utils.CacheUtil
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonParser
import com.privetia.app.dkplayer.util.preload.PreloadManager
import com.privetia.app.videolist.adapter.AliyunRecyclerViewAdapter
import com.privetia.app.widget.ShareDialog
import com.privetia.app.widget.videoview.ExoSocialVideoView
import java.net.URL
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment
import xyz.doikki.videoplayer.player.BaseVideoView

class Home2FragmentTest : StartTestSupport() {

    /**
     * The tab strip's first child holds one title view per tab, so index picks the title at that
     * position; in the first test indices 0 to 4 give the five titles in order.
     */
    private fun tab(home: Home2Fragment, index: Int) = (home.tabStrip.getChildAt(0) as ViewGroup).getChildAt(index)

    /**
     * single() fails the test unless the home view tree holds exactly one Banner, so every caller
     * also checks that there is one.
     */
    private fun banner(home: Home2Fragment) = views(home.requireView()).filterIsInstance<Banner<*, *>>().single()

    /**
     * Covers five tab titles, a banner with 25 real items, a second tap on the film tab that
     * brings its list back to the top, the children-mode switch that rebuilds the pager adapter,
     * and a history refresh that reloads the recommendations.
     */
    @Test
    fun tabsBannerListsSecondTapChildrenModeAndHistoryRefresh() {
        val main = home()
        val home = homeOf(main)
        assertEquals(listOf("推荐", "电影", "连续剧", "综艺及纪录片", "动漫"), (0 until 5).map { (tab(home, it) as TextView).text.toString() })
        assertEquals(25, banner(home).realCount)
        tab(home, 1).performClick()
        assertEquals(1, home.newsPager.currentItem)
        // A lambda, so each call looks up the MoiveListFragment whose "index" argument is "1" at
        // that moment, rather than holding one found earlier.
        val films = { main.supportFragmentManager.fragments.filterIsInstance<MoiveListFragment>().first { it.requireArguments().getString("index") == "1" } }
        val list = { films().requireView() as RecyclerView }
        // films().view is checked first, and && skips list() until a view exists, because
        // requireView would throw before then; 8 is the number of films the list must show.
        until("the film list") { films().view != null && list().adapter!!.itemCount == 8 }
        // scrollToPosition only asks for a scroll and layout applies it on a later frame, so the
        // test polls until the first visible position is past 0.
        list().scrollToPosition(7)
        until("the list scrolled") { (list().layoutManager as GridLayoutManager).findFirstVisibleItemPosition() > 0 }
        // This is a second tap on the tab that is already selected, and it is what brings the list
        // back to position 0; the earlier tap only switched pages.
        tab(home, 1).performClick()
        until("the list at its top") { (list().layoutManager as GridLayoutManager).findFirstVisibleItemPosition() == 0 }
        // Kept to compare identity: a rebuilt tab set shows up as a different adapter object.
        val pages = home.newsPager.adapter
        // Setting children mode to true is the trigger; the wait then expects the home screen to
        // set it back to false and to install a new pager adapter.
        App.eventViewModelInstance.isChildrenMode().value = true
        until("the tabs rebuilt") { App.eventViewModelInstance.isChildrenMode().value == false && home.newsPager.adapter !== pages }
        // refreshHistoryData set to true is the request; historyDataChanged turning true marks the
        // reload, and the request flag must have been cleared back to false by then.
        App.eventViewModelInstance.refreshHistoryData.value = true
        until("the recommendations reloaded") { App.eventViewModelInstance.historyDataChanged.value == true }
        assertEquals(false, App.eventViewModelInstance.refreshHistoryData.value)
    }

    /**
     * The search hint must be one of the cached hot words, and tapping the box opens
     * SearchActivity with that same word already typed.
     */
    @Test
    fun searchBoxHintOpensSearchWithThatWord() {
        val main = home()
        val searchEt = homeOf(main).mBinding.searchEt
        val word = searchEt.hint.toString()
        // Matched by word against CacheUtil.searchHotKey, so the test passes for whichever hot
        // word the screen picked.
        assertTrue(CacheUtil.searchHotKey.any { it.word == word })
        searchEt.performClick()
        assertEquals(word, next(main, SearchActivity::class.java).findViewById<EditText>(R.id.searchEt).text.toString())
    }

    /**
     * logIn runs before home(), so the app starts logged in; the followed-series screen must then
     * list three entries in the order asserted below.
     */
    @Test
    fun chaseButtonOpensFollowedSeries() {
        logIn()
        val main = home()
        homeOf(main).mBinding.zhuinima.performClick()
        val chase = next(main, ChaseDramaActivity::class.java)
        until("the followed series") { (chase.mBinding.root as RecyclerView).adapter!!.itemCount == 3 }
        // Names are taken from every moviename view in the list's view tree, in child order.
        val names = views(chase.mBinding.root).filter { it.id == R.id.moviename }.map { (it as TextView).text.toString() }
        assertEquals(listOf("连续剧 1", "连续剧 4", "动漫 1"), names)
    }

    /**
     * Opens the floating event box, checks its four entries and shows that entry 3 depends on
     * login: logged out it starts LoginActivity, logged in it opens the mall page in WebActivity.
     */
    @Test
    fun eventBoxExpandsOpensItsPagesAndCloses() {
        val main = home()
        val box = homeOf(main).mBinding.eventBox
        // The box becomes visible only once its data has arrived, so the test polls rather than
        // asserting straight after home().
        until("the event box") { box.visibility == View.VISIBLE }
        box.findViewById<View>(R.id.mainGif).performClick()
        val entries = box.findViewById<LinearLayout>(R.id.detailContainer)
        // Tapping mainGif expands the box at once: the four entries are there without a wait.
        assertEquals(4, entries.childCount)
        // nextIntent only reads the started intent without building the activity, so the test
        // stays on the home screen for the following taps.
        entries.getChildAt(3).performClick()
        assertEquals(LoginActivity::class.java.name, nextIntent(main).component?.className)
        // Entry 1 opens the lottery anchor of the mall page with needShare set to true.
        entries.getChildAt(1).performClick()
        val lottery = nextIntent(main)
        assertEquals(WebActivity::class.java.name, lottery.component?.className)
        assertEquals("$base/mall.html#lottery", lottery.getStringExtra("url"))
        assertTrue(lottery.getBooleanExtra("needShare", false))
        // After logIn the same entry 3 leads to WebActivity; next builds it, so its title and the
        // URL its WebView loaded can be read.
        logIn()
        entries.getChildAt(3).performClick()
        val mall = next(main, WebActivity::class.java)
        assertEquals("‹  积分商城", mall.findViewById<TextView>(R.id.webTitle).text.toString())
        assertEquals("$base/mall.html", shadowOf(mall.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        // iv_close must hide the box with GONE, not INVISIBLE.
        box.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(View.GONE, box.visibility)
    }

    /**
     * A slide for a movie opens VideoPlayerActivity4 with that movie's id as a string extra; a
     * slide carrying a link opens an ACTION_VIEW intent whose data is the link.
     */
    @Test
    fun bannerTapOpensPlayerOrBrowser() {
        val main = home()
        val banner = banner(homeOf(main))
        // Finds the visible title view with the given text and climbs two parents to the slide
        // root; isShown skips title views with the same text that are laid out but not visible.
        val slide = { name: String -> views(banner).first { it.id == R.id.title && (it as TextView).text == name && it.isShown }.parent.parent as View }
        until("the first slide") { views(banner).any { it.id == R.id.title && (it as TextView).text == "电影 8" && it.isShown } }
        slide("电影 8").findViewById<View>(R.id.image).performClick()
        val player = nextIntent(main)
        assertEquals("com.privetia.app.ui.player.VideoPlayerActivity4", player.component?.className)
        assertEquals("8", player.getStringExtra("id"))
        // Jumps straight to page 7 with no animation, then polls until the "Help" title is shown.
        banner.setCurrentItem(7, false)
        until("the link slide") { views(banner).any { it.id == R.id.title && (it as TextView).text == "Help" && it.isShown } }
        slide("Help").findViewById<View>(R.id.image).performClick()
        val browser = nextIntent(main)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("$base/help.html", browser.dataString)
    }

    /**
     * Builds MainActivity2 directly, without the splash, so the account label depends only on the
     * login state when the activity is created and resumed.
     */
    @Test
    fun accountEntryOpensLoginOrProfile() {
        val controller = Robolectric.buildActivity(MainActivity2::class.java).setup()
        val main = controller.get()
        val account = main.findViewById<TextView>(R.id.account)
        assertEquals("登录", account.text.toString())
        account.performClick()
        assertEquals(LoginActivity::class.java.name, nextIntent(main).component?.className)
        logIn()
        // The label changes only after the activity passes through pause and resume, which the
        // assertion below depends on.
        controller.pause().resume()
        assertEquals("我的", account.text.toString())
        account.performClick()
        assertEquals(MineUserInfoActivity::class.java.name, nextIntent(main).component?.className)
    }

    /** Whether the video cache holds the whole of [url]: the preloader then plays it from its file. */
    private fun cached(url: String) = PreloadManager.getInstance(RuntimeEnvironment.getApplication()).getPlayUrl(url).startsWith("file:")

    /**
     * The recommend page must list six short videos and play the first inside row 0, and all six
     * URLs must end up whole in the preload cache; then the row's see-all link opens search with
     * the row's title, and its share button opens a share sheet showing the help link.
     */
    @Test
    fun shortVideosPlayThroughThePreloaderOpenSearchAndShare() {
        val main = home()
        val page = main.supportFragmentManager.fragments.filterIsInstance<Recommend2Fragment>().single()
        val list = { views(page.requireView()).filterIsInstance<RecyclerView>().single { it.adapter is AliyunRecyclerViewAdapter } }
        until("the short videos") { list().adapter!!.itemCount == 6 }
        // single() also checks that the list holds only one ExoSocialVideoView: one player is
        // attached to whichever row plays.
        val player = views(list()).filterIsInstance<ExoSocialVideoView>().single()
        until("the first video playing") { player.currentPlayState == BaseVideoView.STATE_PLAYING }
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        // assertSame checks identity: that one player must sit directly under row 0's
        // list_player_root.
        assertSame(row.findViewById<View>(R.id.list_player_root), player.parent)
        // The first came through the proxy into the video cache; the ones after it were preloaded there.
        val urls = (0 until 6).map { (list().adapter as AliyunRecyclerViewAdapter).getVideoUrl(it) }
        // Polled, because caching goes on in the background after playback has started.
        until("the videos cached") { urls.all { cached(it) } }

        row.findViewById<View>(R.id.seeAllLl).performClick()
        val search = nextIntent(main)
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        // The keyword handed to search must equal the row's own title text, read from the row
        // view.
        assertEquals(row.findViewById<TextView>(app.common.res.R.id.titleTv).text.toString(), search.getStringExtra("keyword"))
        // Share is tapped only once CacheUtil.getShareInfo() is non-empty; the sheet's link is
        // then expected to contain the help page URL.
        until("the share info") { !CacheUtil.getShareInfo().isNullOrEmpty() }
        row.findViewById<View>(R.id.tiktok_share).performClick()
        // The sheet is found by the tag "share" in the page's child fragment manager; the wait
        // needs its view, which a DialogFragment builds only after its transaction has run.
        until("the share sheet") { (page.childFragmentManager.findFragmentByTag("share") as? ShareDialog)?.view != null }
        val sheet = page.childFragmentManager.findFragmentByTag("share") as ShareDialog
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.sh_link).text.contains("$base/help.html"))
    }

    /**
     * Reads the recommended posts straight from the server with a blocking URL.readText, takes the
     * first file's resourceURL of each post, and expects all six to have been preloaded by the
     * home screen.
     */
    @Test
    fun homePreloadsTheRecommendedPosts() {
        home()
        // The path is data.list[i].files[0].resourceURL; any missing key or empty files array
        // throws and fails the test.
        val posts = JsonParser.parseString(URL("$base/api/v1/post/recommend/list?page=1&pageSize=10").readText()).asJsonObject["data"]
            .asJsonObject["list"].asJsonArray.map { it.asJsonObject["files"].asJsonArray[0].asJsonObject["resourceURL"].asString }
        assertEquals(6, posts.size)
        until("the posts preloaded") { posts.all { cached(it) } }
    }
}
