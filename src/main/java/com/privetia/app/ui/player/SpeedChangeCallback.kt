/*
 * When the full-screen fast-forward view reports a new speed, this updates the view's display, the
 * stored playbackSpeed and the speed controller, in that order.
 */
package com.privetia.app.ui.player

import com.tencent.liteav.demo.superplayer.ui.view.FastForwardFullScreenView

class SpeedChangeCallback(
    private val speedView: FastForwardFullScreenView,
    private val activity: VideoPlayerActivity4
) : FastForwardFullScreenView.Callback {
    override fun onSpeedChange(speedLevel: Float) {
        speedView.setCurrentSpeed(speedLevel)
        activity.playbackSpeed = speedLevel
        // This uses the same value stored in playbackSpeed, so the field and the player stay in
        // step.
        activity.getSpeedController().setSpeed(speedLevel, false)
    }
}
