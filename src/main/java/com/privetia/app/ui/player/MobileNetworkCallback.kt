/*
 * When a network becomes available and the device is on mobile data, this shows a warning in the
 * player's loading view and queues a delayed message on the activity's handler.
 */
package com.privetia.app.ui.player

import android.net.ConnectivityManager
import android.net.Network

import com.jsj.library.util.NetworkUtil

import xyz.doikki.videocontroller.delegate.PlayLoadingAnimation

class MobileNetworkCallback(private val activity: VideoPlayerActivity4) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (NetworkUtil.isMobile(activity)) {
            // The warning touches views, so it is posted to the UI thread rather than shown on the
            // callback's thread.
            activity.runOnUiThread { showMobileDataWarning(activity) }
            // This sends the bare message 103 to uiHandler, delivered 2000 ms after the warning is
            // queued.
            activity.uiHandler.sendEmptyMessageDelayed(103, 2000)
        }
    }

    private fun showMobileDataWarning(activity: VideoPlayerActivity4) {
        activity.showLoading(
            PlayLoadingAnimation.NORMAL,
            "当前正在使用移动网络播放"
        )
    }
}
