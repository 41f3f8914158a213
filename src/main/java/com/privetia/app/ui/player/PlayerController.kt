/*
 * Ties the controller to VideoPlayerActivity4. It reads the playlist and play position from the
 * activity and calls back to play the next episode, open the skip dialog and report progress.
 * setMediaPlayer wraps the real player so each control call checks the cast connection.
 * showCastProgress feeds the receiver's numbers through setProgress, whose override forwards every
 * position to the activity's onProgress.
 */
package com.privetia.app.ui.player

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.jsj.library.util.showToast
import com.privetia.app.R
import com.privetia.app.common.LeCastManager
import net.lucode.hackware.magicindicator.buildins.UIUtil
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CountdownProgressTextView
import xyz.doikki.videoplayer.controller.MediaPlayerControl
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * DKPlayer's standard controls plus a skip-intro button in full screen and, when an episode ends, a countdown
 * after which the next episode plays. While a cast receiver is connected, play/pause and seeking act on it and
 * the position shown is the one it reports.
 */
class PlayerController(private val activity: VideoPlayerActivity4) : StandardVideoController(activity) {
    private val countdown = CountdownProgressTextView(activity).apply {
        visibility = GONE
        // Plays the entry after the current one; onPlayStateChanged starts the countdown only when
        // such an entry exists.
        setOnCountdownCompleteListener {
            visibility = GONE
            activity.playAt(activity.mViewModel.playPosition + 1)
        }
    }

    private val skipButton = TextView(activity).apply {
        setText(R.string.player_skip_intro)
        setTextColor(Color.WHITE)
        visibility = GONE
        setOnClickListener { activity.showSkipDialog(true) }
    }

    /** The receiver's position and length (ms), as it last reported them. */
    private var castPosition = 0L
    private var castDuration = 0L

    init {
        addDefaultControlComponent("", false)
        val margin = UIUtil.dip2px(activity, 16.0)
        // Bottom-end placement, 16 dp from the side and 48 dp (three margins) above the bottom.
        addView(countdown, LayoutParams(UIUtil.dip2px(activity, 120.0), UIUtil.dip2px(activity, 32.0), Gravity.END or Gravity.BOTTOM)
            .apply { setMargins(0, 0, margin, margin * 3) })
        addView(skipButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP)
            .apply { setMargins(0, margin * 3, margin, 0) })
    }

    /** Stops the next-episode countdown; with true its end does not play the next episode. */
    fun cancelAnimation(cancelled: Boolean) {
        countdown.stopCountdown(cancelled)
        countdown.visibility = GONE
    }

    fun setSpeed(speed: Float, showTip: Boolean) {
        mControlWrapper.setSpeed(speed)
        if (showTip) showToast("${speed}X")
    }

    /**
     * Delegates every call to the real player except these six, which check the cast connection on
     * each call, so switching to or from casting needs no new wrapper.
     */
    override fun setMediaPlayer(player: MediaPlayerControl) = super.setMediaPlayer(object : MediaPlayerControl by player {
        override fun start() = if (LeCastManager.getIsConnect()) LeCastManager.resume() else player.start()
        // The local player is not driving playback while casting, so the paused state is set here
        // by hand.
        override fun pause() =
            if (LeCastManager.getIsConnect()) LeCastManager.pause().also { setPlayState(BaseVideoView.STATE_PAUSED) } else player.pause()
        override fun isPlaying() = if (LeCastManager.getIsConnect()) LeCastManager.isPlaying() && !LeCastManager.isPaused() else player.isPlaying
        // The receiver takes whole seconds: a seek to 90500 ms sends 90.
        override fun seekTo(pos: Long) = if (LeCastManager.getIsConnect()) LeCastManager.seekTo((pos / 1000).toInt()) else player.seekTo(pos)
        override fun getCurrentPosition() = if (LeCastManager.getIsConnect()) castPosition else player.currentPosition
        override fun getDuration() = if (LeCastManager.getIsConnect()) castDuration else player.duration
    })

    /** Shows where the cast receiver stands (its report, in seconds). */
    fun showCastProgress(position: Int, duration: Int) {
        // Seconds become ms: a report of 95 of 1500 stores 95000 and 1500000.
        castPosition = position * 1000L
        castDuration = duration * 1000L
        // Each control component and the controller itself get the receiver's numbers, so the bar
        // shows them and onProgress keeps playProgress in step with the cast.
        mControlComponents.keys.forEach { it.setProgress(castDuration.toInt(), castPosition.toInt()) }
        setProgress(castDuration.toInt(), castPosition.toInt())
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        // With 10 episodes, finishing index 8 starts the 5-second countdown; finishing index 9
        // shows nothing, since 10 is not below 10.
        if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED && activity.mViewModel.playPosition + 1 < activity.playItemList.size) {
            activity.mBinding.overlay.visibility = VISIBLE
            countdown.visibility = VISIBLE
            countdown.startCountdown(5000)
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        skipButton.visibility = if (playerState == BaseVideoView.PLAYER_FULL_SCREEN) VISIBLE else GONE
    }

    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
        // The activity uses each progress update for playProgress and the danmaku line.
        activity.onProgress(position)
    }
}
