/*
 * Keeps a shared Ref.IntRef holding the seek bar's latest progress and shows it as formatted time;
 * the touch callbacks are empty.
 */
package com.privetia.app.ui.player

import android.widget.SeekBar
import android.widget.TextView

import kotlin.jvm.internal.Ref

class SkipSeekListener(
    private val progressRef: Ref.IntRef,
    private val timeView: TextView,
    private val activity: VideoPlayerActivity4
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // This also runs for changes made in code, not only for user drags, because fromUser is
        // never checked.
        progressRef.element = progress
        timeView.text = activity.formatTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
