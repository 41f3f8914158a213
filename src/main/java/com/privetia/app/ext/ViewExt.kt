package com.privetia.app.ext

import android.os.SystemClock
import android.view.View

fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(300)
}

fun View.fadeOut() {
    animate().alpha(0f).setDuration(300).withEndAction { visibility = View.GONE }
}

/** Runs [action] on click, ignoring clicks within 500 ms after the last one it ran for. */
fun View.setOnDebouncedClickListener(action: (View) -> Unit) {
    var next = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now >= next) {
            next = now + 500
            action(it)
        }
    }
}
