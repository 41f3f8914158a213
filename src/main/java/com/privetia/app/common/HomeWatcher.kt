/*
 * Wraps a runtime broadcast receiver. setOnHomePressedListener picks the target, startWatch
 * registers the receiver on the given context, and stopWatch unregisters it, so stopWatch must
 * come after a startWatch.
 */
package com.privetia.app.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Tells its listener when the user presses Home or opens the recent apps (the system's close-dialogs broadcast). */
class HomeWatcher(private val context: Context) {
    interface OnHomePressedListener {
        fun onHomePressed()
        fun onRecentAppsPressed()
    }

    private var listener: OnHomePressedListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Other reasons and a missing extra are ignored, as is any broadcast that arrives
            // before a listener is set.
            when (intent.getStringExtra("reason")) {
                "homekey" -> listener?.onHomePressed()
                "recentapps" -> listener?.onRecentAppsPressed()
            }
        }
    }

    fun setOnHomePressedListener(listener: OnHomePressedListener) {
        this.listener = listener
    }

    fun startWatch() {
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun stopWatch() {
        // Throws if the receiver is not registered, so call it only after startWatch.
        context.unregisterReceiver(receiver)
    }
}
