/*
 * Key names for stored values such as the splash image and URL, time values and screen size.
 */
package com.jsj.library.util

object Constants {
    const val KEY_SPLASHIMG = "splash_img"
    const val KEY_SPLASHURL = "splash_url"
    const val KEY_LOCALTIMEBASE = "local_time_base"
    const val KEY_SERVERTIME = "server_time"
    const val KEY_SCREENWIDTH = "screen_width"
    const val KEY_SCREENHEIGHT = "screen_height"
}
