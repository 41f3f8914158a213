/*
 * For a selected page, this starts playback at that position with play type 2, then hides the
 * overlay and cancels the controller animation.
 */
package com.privetia.app.ui.player

import android.view.View

class PageSelectCallback(private val activity: VideoPlayerActivity4) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.playAt(position, playType = 2)
        activity.mBinding.overlay.visibility =
            View.GONE
        activity.controller.cancelAnimation(true)
    }
}
