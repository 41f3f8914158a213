/*
 * When the recent-apps key is pressed, this enters picture-in-picture, but only while local or
 * cast playback is running.
 */
package com.privetia.app.ui.player

import com.privetia.app.common.HomeWatcher
import com.privetia.app.common.LeCastManager

class HomeListener:HomeWatcher.OnHomePressedListener {
        /**
         * This must be assigned before the watcher fires, or the access throws.
         */
        lateinit var activity: VideoPlayerActivity4
        override fun onHomePressed() {
        }

        override fun onRecentAppsPressed() {
            if (activity.mBinding.detailPlayer.isPlaying || LeCastManager.isPlaying()) {
                activity.enterPip()
            }
        }
}
