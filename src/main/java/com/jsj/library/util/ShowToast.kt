package com.jsj.library.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jsj.library.ext.appContext

/** Shows [msg] as a short toast from any thread; null or empty shows nothing. */
fun showToast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
    else Handler(Looper.getMainLooper()).post { showToast(msg) }
}

@JvmName("showToastExt")
fun String.showToast() = showToast(this)
