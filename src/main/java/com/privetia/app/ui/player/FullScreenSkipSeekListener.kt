/*
 * Keeps a shared Ref.IntRef holding the seek bar's latest progress and shows that progress as
 * formatted time in a TextView; touch start and stop do nothing.
 */
package com.privetia.app.ui.player

import android.widget.SeekBar
import android.widget.TextView

import kotlin.jvm.internal.Ref

class FullScreenSkipSeekListener(
    private val progressRef: Ref.IntRef,
    private val timeView: TextView,
    private val activity: VideoPlayerActivity4
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // This runs whether or not fromUser is true, so calling setProgress in code also
        // overwrites the shared value.
        progressRef.element = progress
        timeView.text = activity.formatTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
