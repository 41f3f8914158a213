/*
 * Every initializer reads appContext, so the values are fixed at the object's first use; all are
 * var, so other code can replace them at run time.
 */
package com.privetia.app.utils

import com.jsj.library.ext.appContext
import com.jsj.library.util.MMKVUtil
import com.privetia.app.R

/**
 * Service addresses. Defaults are the settings in res/values/config.xml; the server, help and
 * points-mall addresses the splash saved last take their place.
 */
object config {
    private fun setting(id: Int) = appContext.getString(id)
    /**
     * A saved value that is null or empty falls back to the resource string.
     */
    private fun saved(key: String, id: Int) = MMKVUtil.getString(key).takeUnless { it.isNullOrEmpty() } ?: setting(id)

    var STANDBY_CONFIGURL: List<String> = appContext.resources.getStringArray(R.array.standby_configurl).toList()
    var SERVER_URL: String = saved("url", R.string.server_url)
    var CONFIG_URL: String = STANDBY_CONFIGURL.firstOrNull() ?: ""
    var IS_TESTING = false
    var HELP_URL: String = saved("help_url", R.string.help_url)
    var POINTS_MALL_URL: String = saved("points_mall_url", R.string.points_mall_url)
    var CHATROOM_WS: String = setting(R.string.chatroom_ws)
    var shortVideoBaseUrl: String = setting(R.string.short_video_base_url)
    var IS_DONE = false
    var DOH_RESOLVERS: List<String> = appContext.resources.getStringArray(R.array.doh_resolvers).toList()

    /**
     * True only for an exact match with an entry of the testing array, which is read again on each
     * call.
     */
    fun isTesting(url: String) = url in appContext.resources.getStringArray(R.array.testing_configurl)
}
