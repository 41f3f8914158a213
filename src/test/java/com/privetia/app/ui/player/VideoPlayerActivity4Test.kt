/*
 * Tests the player screen for movie 9, which has 108 episodes and is opened through Router as the
 * banner opens it. The tests cover local playback, episode tabs and the episode dialog, speed, the
 * skip-intro dialog, danmaku, the mobile-network notice, casting through LeCastManager,
 * picture-in-picture with the small window over home, and the end-of-episode countdown. Time runs
 * on the paused main looper: main.idle runs what is due now, main.idleFor moves the clock by a
 * fixed amount, and until polls in real time when the server or the receiver has to answer.
 * LeCastManager is static, so the casting test adds its event listener and removes it again at the
 * end.
 */
package com.privetia.app.ui.player

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.privetia.app.R
import com.privetia.app.common.LeCastManager
import com.privetia.app.common.listener.LeCastEventListener
import com.privetia.app.router.Router
import com.privetia.app.ui.MainActivity2
import com.privetia.app.ui.StartTestSupport
import com.privetia.app.widget.videoview.ExoSocialVideoView
import java.time.Duration
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videocontroller.component.CountdownProgressTextView
import xyz.doikki.videoplayer.player.BaseVideoView

class VideoPlayerActivity4Test : StartTestSupport() {
    /**
     * A getter, so every use takes the shadow of the current main looper.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    /** The player as the banner opens it, for movie 9 (108 episodes), once the movie has loaded. */
    private fun player(): VideoPlayerActivity4 {
        val app = RuntimeEnvironment.getApplication()
        // gotoMoviePage only starts an intent; the intent is taken from the application's shadow
        // and passed to buildActivity, so the player gets the same extras.
        Router.gotoMoviePage(app, mutableMapOf("id" to "9"))
        val player = Robolectric.buildActivity(VideoPlayerActivity4::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // A non-empty playItemList marks the movie's episodes as loaded.
        until("the movie") { player.playItemList.isNotEmpty() }
        return player
    }

    /**
     * Polls the local player, detailPlayer, until it reports STATE_PLAYING.
     */
    private fun VideoPlayerActivity4.untilPlaying() = until("playback") { mBinding.detailPlayer.currentPlayState == BaseVideoView.STATE_PLAYING }

    /**
     * n counts from 1, so play position 0 plays episode(1).
     */
    private fun episode(n: Int) = "$base/files/episode.mp4?movie=9&ep=$n"

    /**
     * Every view in the decor of the most recent dialog, used for the episode, skip-intro and cast
     * popups.
     */
    private fun dialogViews() = views(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun opensTheMovieAndPlaysItsFirstEpisode() {
        val player = player()
        player.untilPlaying()
        assertEquals(0, player.mViewModel.playPosition)
        assertEquals(episode(1), LeCastManager.getCurrentUrl())
        assertEquals("连续剧 1 第1集", player.mBinding.tvTitle.text.toString())
    }

    /**
     * 108 episodes in tabs of 50 give 1-50, 51-100 and 101-108; choosing page 2 moves the position
     * to 100, the first of that page counted from 0, and makes its tab bold.
     */
    @Test
    fun episodesComeInTabsOf50AndTheDialogSwitchesFromZero() {
        val player = player()
        val tabs = views(player.mBinding.playlistIndicator).filterIsInstance<PlaylistTitleView>()
        assertEquals(listOf("1-50集", "51-100集", "101-108集"), tabs.map { it.text.toString() })
        player.mBinding.viewPager.currentItem = 2
        assertEquals(100, player.mViewModel.playPosition)
        assertEquals(Typeface.BOLD, tabs[2].typeface.style)
        // Set to 5000 first, so the 0 after the dialog pick shows that switching episodes resets
        // the progress.
        player.playProgress = 5000
        player.mBinding.tvEpisodes.performClick()
        // The episode dialog comes up through posted work, so the looper is run before its views
        // are read.
        main.idle()
        val list = dialogViews().filterIsInstance<RecyclerView>().single()
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The pager follows back to page 0 without the swipe handler replaying that page's first episode.
        assertEquals(3, player.mViewModel.playPosition)
        assertEquals(0, player.mBinding.viewPager.currentItem)
        assertEquals(0, player.playProgress)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(episode(4), LeCastManager.getCurrentUrl())
    }

    /**
     * The comment tab turns the count white; the video tab sets it to 0x66ffffff, white with alpha
     * 0x66 out of 0xff.
     */
    @Test
    fun videoAndCommentTabsSwitchThePagerAndRecolourTheCount() {
        val player = player()
        val tabs = views(player.mBinding.videoCommentIndicator).filterIsInstance<SimplePagerTitleView>()
        tabs[1].performClick()
        assertEquals(1, player.mBinding.viewPager1.currentItem)
        assertEquals(Color.WHITE, player.mBinding.tvCommentCount.currentTextColor)
        tabs[0].performClick()
        assertEquals(0, player.mBinding.viewPager1.currentItem)
        assertEquals(0x66ffffff, player.mBinding.tvCommentCount.currentTextColor)
    }

    /**
     * The fourth speed option is 1.5: it must be selected, stored in playbackSpeed and applied to
     * the player at once.
     */
    @Test
    fun speedReachesTheViewTheStoredSpeedAndThePlayer() {
        val player = player()
        player.untilPlaying()
        val option = player.mBinding.speedView.getChildAt(3)
        option.performClick()
        assertTrue(option.isSelected)
        assertEquals(1.5f, player.playbackSpeed)
        assertEquals(1.5f, player.mBinding.detailPlayer.speed)
        // The next episode gets a new player, which starts at the stored speed.
        player.playAt(1)
        player.untilPlaying()
        assertEquals(1.5f, player.mBinding.detailPlayer.speed)
    }

    /**
     * 90000 ms shows as "01:30", 90 seconds being 1 minute 30; the positive button saves it, so
     * showSkipDialog(true) reopens at 90000, and 5000 ms then shows "00:05".
     */
    @Test
    fun skipIntroSeekBarsShowTheChosenTime() {
        val player = player()
        player.mBinding.tvSkipIntro.performClick()
        dialogViews().filterIsInstance<SeekBar>().single().progress = 90_000
        assertTrue(dialogViews().any { it is TextView && it.text == "01:30" })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the dismissal and save posted by the button before the dialog is reopened.
        main.idle()
        player.showSkipDialog(true)
        val bar = dialogViews().filterIsInstance<SeekBar>().single()
        assertEquals(90_000, bar.progress)
        bar.progress = 5_000
        assertTrue(dialogViews().any { it is TextView && it.text == "00:05" })
    }

    /**
     * Danmaku are keyed by whole second, the progress in ms divided by 1000 as a string (5300
     * becomes "5"); the count shows "1" afterwards, and once ivDanmakuControl turns danmaku off a
     * second send adds nothing, so one entry remains.
     */
    @Test
    fun danmakuIsSentAtTheCurrentSecondOnlyWhenOn() {
        val player = player()
        player.mBinding.etDanmaku.setText("好看")
        player.mBinding.tvSendDanmaku.performClick()
        assertEquals(listOf("好看"), player.barrageMap["${player.playProgress / 1000}"])
        assertEquals("好看", player.mBinding.tvDanmaku.text.toString())
        assertEquals("1", player.mBinding.tvCommentCount.text.toString())
        player.mBinding.ivDanmakuControl.performClick()
        player.mBinding.etDanmaku.setText("again")
        player.mBinding.tvSendDanmaku.performClick()
        assertEquals(1, player.barrageMap.values.flatten().size)
    }

    /**
     * With a mobile network active the loading text shows a notice that stays through 1990 ms and
     * is gone at exactly 2000 ms.
     */
    @Test
    fun mobileNetworkWarnsAndMessage103FollowsTwoSecondsLater() {
        val player = player()
        // Every redraw (the player's progress, each second) moves the clock a frame on: 15 ms by default, over the 10 ms margin below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
        val manager = shadowOf(player.getSystemService(ConnectivityManager::class.java))
        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        // The registered callbacks are called directly so the player sees the new network
        // immediately.
        manager.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertEquals(View.VISIBLE, player.mBinding.tvLoading.visibility)
        assertEquals("当前正在使用移动网络播放", player.mBinding.tvLoading.text.toString())
        // 1990 ms plus the 10 ms below make 2000: the notice must still show just before that and
        // be gone at it.
        main.idleFor(Duration.ofMillis(1990))
        assertEquals(View.VISIBLE, player.mBinding.tvLoading.visibility)
        main.idleFor(Duration.ofMillis(10))
        assertEquals(View.GONE, player.mBinding.tvLoading.visibility)
    }

    /**
     * Types the PIN into et_pin of the latest dialog, taps connect and runs the looper so the
     * result is applied.
     */
    private fun enterPin(code: String) {
        val pop = ShadowDialog.getLatestDialog().window!!.decorView
        pop.findViewById<EditText>(R.id.et_pin).setText(code)
        pop.findViewById<View>(R.id.tv_connect).performClick()
        main.idle()
    }

    @Test
    fun aWrongOrEmptyPinIsRefusedAndThePopupStays() {
        val player = player()
        player.mBinding.tvCast.performClick()
        // Tries an empty PIN and one next to the receiver's, (pin + 1) mod 10000 padded to four
        // digits, so 0042 becomes "0043" and 9999 becomes "0000".
        for (code in listOf("", "%04d".format((LelinkSourceSDK.getInstance().pinCode().toInt() + 1) % 10000))) {
            enterPin(code)
            assertEquals("投屏码无效，请核对电视上的投屏码", ShadowToast.getTextOfLatestToast())
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertFalse(LeCastManager.getIsConnect())
        }
    }

    /**
     * With the receiver's PIN the episode moves to the receiver: the popup closes, the button
     * switches to its exit text and the local player stops, and the shown progress, pause and
     * resume, seek and episode switch all follow the receiver until casting ends and local
     * playback resumes.
     */
    @Test
    fun theReceiversPinCastsTheEpisodeAndThePlayersControlsActOnIt() {
        val player = player()
        player.untilPlaying()
        val events = mutableListOf<LeCastManager.LeCastEventType>()
        val listener = LeCastEventListener { events += it.type }
        LeCastManager.addEventListener(listener)
        player.mBinding.tvCast.performClick()
        enterPin(LelinkSourceSDK.getInstance().pinCode())
        until("the receiver to play") { LeCastManager.LeCastEventType.PLAY_STARTED in events }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("退出投屏", player.mBinding.tvCast.text.toString())
        assertFalse(player.mBinding.detailPlayer.isPlaying)
        // The position shown is the receiver's, a report a second.
        until("the receiver's reports") { player.playProgress == 2000 }
        // Recents while only the receiver plays.
        player.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"))
        main.idle()
        assertTrue(player.isInPictureInPictureMode)
        // iv_play on the controller pauses and resumes the receiver rather than the local player.
        val play = player.controller.findViewById<View>(xyz.doikki.videocontroller.R.id.iv_play)
        play.performClick()
        val at = player.playProgress
        // Three seconds with the receiver paused must leave the shown progress where it was.
        main.idleFor(Duration.ofSeconds(3))
        assertTrue(LeCastManager.isPaused())
        assertEquals(at, player.playProgress)
        play.performClick()
        until("the receiver to go on") { player.playProgress == at + 1000 }
        val bar = player.controller.findViewById<SeekBar>(xyz.doikki.videocontroller.R.id.seekBar)
        // Setting progress from code does not end a drag, so onStopTrackingTouch is called by
        // hand; half the bar maps to 5000 ms.
        bar.progress = bar.max / 2
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(5000, player.playProgress)
        // Picking index 1 in the episode dialog sends episode 2 to the receiver, whose first
        // report then sets the progress to 1000.
        player.mBinding.tvEpisodes.performClick()
        main.idle()
        dialogViews().filterIsInstance<RecyclerView>().single().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        until("the next episode on the receiver") { player.playProgress == 1000 }
        assertEquals(episode(2), LeCastManager.getCurrentUrl())
        assertFalse(player.mBinding.detailPlayer.isPlaying)
        // Tapping the button again ends casting, so neither connected nor playing is true and
        // local playback starts again.
        player.mBinding.tvCast.performClick()
        main.idle()
        assertFalse(LeCastManager.getIsConnect() || LeCastManager.isPlaying())
        assertEquals("投屏", player.mBinding.tvCast.text.toString())
        until("local playback") { player.mBinding.detailPlayer.isPlaying }
        LeCastManager.removeEventListener(listener)
    }

    /**
     * Home is built and paused first so it lies under the player; after two seconds of episode 3
     * in picture-in-picture, tvFloating closes the player and home shows one small window that
     * plays on from the handed-over position.
     */
    @Test
    fun theSmallWindowPlaysOnOverHomeAndReopensThePlayerThere() {
        // pause() leaves home in the background; resume() later brings it forward once the player
        // has finished.
        val home = Robolectric.buildActivity(MainActivity2::class.java).setup().pause()
        val player = player()
        player.playAt(2)
        until("two seconds of playback") { player.playProgress >= 2000 }
        player.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"))
        main.idle()
        assertTrue(player.isInPictureInPictureMode)
        player.mBinding.tvFloating.performClick()
        // 200 ms lets the posted handover finish the player.
        main.idleFor(Duration.ofMillis(200))
        assertTrue(player.isFinishing)
        val handedOver = player.playProgress
        home.resume()
        val small = views(home.get().window.decorView).filterIsInstance<ExoSocialVideoView>().single()
        // Passing handedOver shows that the small window kept playing from the player's position
        // instead of starting over.
        until("the small window to play on") { small.isPlaying && small.currentPosition > handedOver }
        val at = small.currentPosition
        (small.parent as View).performClick()
        assertTrue(views(home.get().window.decorView).none { it is ExoSocialVideoView })
        // Tapping the small window removes it and starts the player; that intent is built into a
        // new player, which must resume episode 3, position 2, at or past where the small window
        // was.
        val reopened = Robolectric.buildActivity(VideoPlayerActivity4::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        until("the movie") { reopened.playItemList.isNotEmpty() }
        until("the episode to play on") { reopened.mBinding.detailPlayer.isPlaying }
        assertEquals(2, reopened.mViewModel.playPosition)
        assertTrue(reopened.mBinding.detailPlayer.currentPosition >= at)
    }

    /**
     * The end of an episode shows the overlay and plays the next one 5 seconds later; a second end
     * followed by a manual switch to page 1, position 50, hides the overlay, and 6 seconds later
     * the position is still 50.
     */
    @Test
    fun theEndOfAnEpisodeCountsDownToTheNextUnlessTheUserMovesOn() {
        val player = player()
        player.controller.setPlayState(BaseVideoView.STATE_PLAYBACK_COMPLETED)
        assertEquals(View.VISIBLE, player.mBinding.overlay.visibility)
        main.idleFor(Duration.ofSeconds(5))
        assertEquals(1, player.mViewModel.playPosition)
        // A second end starts the countdown again; the page change right after it must cancel it.
        player.controller.setPlayState(BaseVideoView.STATE_PLAYBACK_COMPLETED)
        player.mBinding.viewPager.currentItem = 1
        assertEquals(50, player.mViewModel.playPosition)
        assertEquals(View.GONE, player.mBinding.overlay.visibility)
        main.idleFor(Duration.ofSeconds(6))
        assertEquals(50, player.mViewModel.playPosition)
    }

    /**
     * Two ends in a row and a pause must not advance the episode; resuming then plays position 1
     * once, and a further resume leaves it at 1.
     */
    @Test
    fun theCountdownRestartsPausesAndResumesWithoutEndingEarlyOrTwice() {
        val player = player()
        val countdown = views(player.controller).filterIsInstance<CountdownProgressTextView>().single()
        countdown.setProgressBackgroundColor(Color.BLACK)
        // A second end restarts the countdown and a pause holds it: neither plays the next episode.
        player.controller.setPlayState(BaseVideoView.STATE_PLAYBACK_COMPLETED)
        player.controller.setPlayState(BaseVideoView.STATE_PLAYBACK_COMPLETED)
        // Paused, the countdown holds, so running the looper leaves the position at 0.
        countdown.pauseCountdown()
        main.idle()
        assertEquals(0, player.mViewModel.playPosition)
        // The resumed countdown advances to position 1 when the looper runs.
        countdown.resumeCountdown()
        main.idle()
        assertEquals(1, player.mViewModel.playPosition)
        // Once it has run out, a further resume has nothing left to count down.
        countdown.resumeCountdown()
        // The countdown has already run out, so this resume changes nothing.
        main.idle()
        assertEquals(1, player.mViewModel.playPosition)
    }
}
