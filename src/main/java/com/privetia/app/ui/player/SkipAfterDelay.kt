/*
 * This waits 200 ms without blocking and then calls saveToFloatingAndFinish. If the coroutine is
 * cancelled during the delay, that call is skipped.
 */
package com.privetia.app.ui.player

import kotlinx.coroutines.delay

suspend fun VideoPlayerActivity4.skipAfterDelay() {
    delay(200)
    saveToFloatingAndFinish()
}
