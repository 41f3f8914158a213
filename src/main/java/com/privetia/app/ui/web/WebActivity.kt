/*
 * All setup happens once in onCreate from the extras written by newIntent; a missing title or url
 * becomes an empty string and a missing needShare hides the share button. Tapping the title closes
 * the screen, and pages load inside a JavaScript-enabled WebView.
 */
package com.privetia.app.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privetia.app.R
import com.privetia.app.utils.CacheUtil
import com.privetia.app.widget.ShareDialog

/** A web page in the app under its title (extras "title", "url"); with "needShare" a share action that opens the share sheet. */
class WebActivity : AppCompatActivity() {

    companion object {
        /**
         * These extra keys must match the ones onCreate reads.
         */
        fun newIntent(context: Context, title: String, url: String, needShare: Boolean): Intent =
            Intent(context, WebActivity::class.java).putExtra("title", title).putExtra("url", url).putExtra("needShare", needShare)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val title = intent.getStringExtra("title").orEmpty()
        val url = intent.getStringExtra("url").orEmpty()
        findViewById<TextView>(R.id.webTitle).apply {
            text = "‹  $title"
            setOnClickListener { finish() }
        }
        findViewById<View>(R.id.webShare).apply {
            visibility = if (intent.getBooleanExtra("needShare", false)) View.VISIBLE else View.GONE
            setOnClickListener {
                // Share info is read from the cache on each tap, not when the screen opens.
                ShareDialog().apply { setShareInfoData(CacheUtil.getShareInfo()) }.show(supportFragmentManager, "share")
            }
        }
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            // With a WebViewClient set, followed links load in this WebView instead of being
            // handed to another app.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
    }
}
