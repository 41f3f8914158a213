/*
 * Returns the largest barrageMap key that parses as a Long, or -1 when no key parses or the map is
 * empty; for example, keys "3", "x" and "12" give 12.
 */
package com.privetia.app.ui.player

import kotlin.text.toLongOrNull

class MaxDanmakuSecondProvider(private val activity: VideoPlayerActivity4) : () -> Long {
    override fun invoke(): Long {
        return activity.barrageMap.keys.mapNotNull { it.toLongOrNull() }
            .maxOrNull() ?: -1
    }
}
