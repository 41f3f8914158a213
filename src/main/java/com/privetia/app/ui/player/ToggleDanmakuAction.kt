/*
 * Sends a danmaku only when the tag on ivDanmakuControl equals the Int 1. Any other tag, including
 * null, does nothing.
 */
package com.privetia.app.ui.player

import com.privetia.app.databinding.ActivityVideoPlayer4Binding

class ToggleDanmakuAction(
    private val binding: ActivityVideoPlayer4Binding,
    private val activity: VideoPlayerActivity4,
) : () -> Unit {
    override fun invoke() {
        if (binding.ivDanmakuControl.tag == 1) {
            activity.sendDanmaku()
        }
    }
}
