/*
 * When an episode is tapped in the selection dialog, this stores the new position, resets progress
 * to zero, resets playback state and stops the controller animation.
 */
package com.privetia.app.ui.player

import android.util.Log

import com.privetia.app.widget.dialog.ScreenSelectDialog

class SelectItemClickListener(private val activity: VideoPlayerActivity4) :
    ScreenSelectDialog.OnSelectItemClickListener {
    override fun onItemClick(select: Int, position: Int) {
        // This does nothing when the list has one item or none. The select argument is ignored.
        if(activity.playItemList.size>1){
            Log.e("test_play", "click episode item")
            activity.mViewModel.setPlayPosition(position)
            activity.playProgress = 0
            activity.resetPlaybackState()
            activity.controller.cancelAnimation(true)
        }
    }
}
