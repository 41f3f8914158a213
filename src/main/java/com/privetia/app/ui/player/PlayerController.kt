package com.privetia.app.ui.player

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.jsj.library.util.showToast
import com.privetia.app.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CountdownProgressTextView
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * DKPlayer's standard controls plus a skip-intro button in full screen and, when an episode ends, a countdown
 * after which the next episode plays.
 */
class PlayerController(private val activity: VideoPlayerActivity4) : StandardVideoController(activity) {
    private val countdown = CountdownProgressTextView(activity).apply {
        visibility = GONE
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

    init {
        addDefaultControlComponent("", false)
        val margin = UIUtil.dip2px(activity, 16.0)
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

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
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
        activity.onProgress(position)
    }
}
