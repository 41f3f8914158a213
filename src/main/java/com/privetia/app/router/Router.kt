package com.privetia.app.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jsj.library.util.showToast
import com.privetia.app.ui.web.WebActivity

/** Opens the app's destinations: links in the browser, a movie's player, in-app web pages. */
object Router {
    fun openBrowser(context: Context, url: String) {
        try {
            context.startActivity(newTask(context, Intent(Intent.ACTION_VIEW, Uri.parse(url))))
        } catch (e: ActivityNotFoundException) {
            showToast("没有可以打开链接的浏览器")
        }
    }

    /** Opens the player of the movie params["id"]; every entry goes along as a string extra. */
    fun gotoMoviePage(context: Context, params: MutableMap<String, String>) {
        val intent = Intent().setClassName(context, "com.privetia.app.ui.player.VideoPlayerActivity4")
        params.forEach { (key, value) -> intent.putExtra(key, value) }
        context.startActivity(newTask(context, intent))
    }

    fun openIntegralGoodsWeb(context: Context, title: String, url: String, needShare: Boolean = false) {
        context.startActivity(newTask(context, WebActivity.newIntent(context, title, url, needShare)))
    }

    private fun newTask(context: Context, intent: Intent) =
        if (context is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
