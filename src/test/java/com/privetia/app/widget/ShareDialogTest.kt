package com.privetia.app.widget

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.privetia.app.R
import com.privetia.app.model.ShareInfoBean
import com.privetia.server.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    private val server = ApiServer.start(0)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    @After
    fun stop() = server.stop()

    private fun install(pkg: String, type: String) {
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "app $pkg" }
        })
        val component = ComponentName(pkg, "$pkg.Share")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND, type))
    }

    /** Shows the sheet with the share info [json] and lets it lay out. */
    private fun show(json: String): ShareDialog {
        val dialog = ShareDialog()
        dialog.setShareInfoData(json)
        dialog.show(activity.supportFragmentManager, "share")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun serverShareInfo() =
        JsonParser.parseString(URL("http://127.0.0.1:${server.port()}/api/v1/app/share_info").readText()).asJsonObject["data"].toString()

    @Test
    fun showsLinkCopiesAndSharesToTheTextAppsInPriorityOrder() {
        install("com.example.notes", "text/plain")
        install("com.alpha.mail", "text/*")
        install("com.example.gallery", "image/*")
        install("com.sina.weibo", "text/plain")
        install("org.telegram.messenger", "text/plain")
        val info = Gson().fromJson(serverShareInfo(), ShareInfoBean::class.java)

        // The app list: apps taking a text share, listed ones first in the code's order, the rest in the package manager's.
        val dialog = show(serverShareInfo())
        val view = dialog.requireView()
        assertEquals(info.content, view.findViewById<TextView>(R.id.sh_link).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        val names = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.appName).text.toString()
        }
        assertEquals(listOf("org.telegram.messenger", "com.sina.weibo", "com.alpha.mail", "com.example.notes").map { "app $it" }, names)

        // Picking an app sends it the link and closes the sheet.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.sina.weibo", sent.`package`)
        assertEquals(info.link, sent.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(dialog.isAdded)

        // Copy puts the content on the clipboard and closes.
        val again = show(serverShareInfo())
        again.requireView().findViewById<android.view.View>(R.id.cp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(info.content, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制分享链接", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isAdded)
    }

    @Test
    fun blankContentIsNotCopiedAndTheSheetStays() {
        val dialog = show(Gson().toJson(ShareInfoBean("", "http://127.0.0.1/x")))
        dialog.requireView().findViewById<android.view.View>(R.id.cp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("分享链接生成中，请稍候", ShadowToast.getTextOfLatestToast())
        assertFalse((activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).hasPrimaryClip())
        assertTrue(dialog.isAdded && dialog.dialog!!.isShowing)
    }
}
