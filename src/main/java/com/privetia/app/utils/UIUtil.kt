/*
 * Reads screen size and density from the context's display metrics.
 */
package com.privetia.app.utils

import android.content.Context

object UIUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
