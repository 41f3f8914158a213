/*
 * Checks the active network through the deprecated activeNetworkInfo API; when there is no active
 * network, both checks return false.
 */
package com.jsj.library.util

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
object NetworkUtil {
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isNetworkAvailable(context: Context) = activeNetwork(context)?.isConnected == true

    fun isMobile(context: Context) = activeNetwork(context)?.type == ConnectivityManager.TYPE_MOBILE
}
