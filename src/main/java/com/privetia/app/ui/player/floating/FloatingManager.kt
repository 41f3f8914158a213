package com.privetia.app.ui.player.floating

import com.privetia.app.model.PlayBackBean

/** Holds the playback the player screen hands over to the floating window, and where it stood (ms). */
object FloatingManager {
    var playback: PlayBackBean? = null
        private set
    var progress = 0
        private set

    fun show(playback: PlayBackBean, progress: Int) {
        this.playback = playback
        this.progress = progress
    }

    /** Closes the floating window. */
    @JvmStatic
    fun hideDiscountFloating() {
        playback = null
        progress = 0
    }
}
