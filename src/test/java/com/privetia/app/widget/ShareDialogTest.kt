/*
 * Robolectric tests of the share sheet opened from the lottery web page. Each test registers share
 * targets in the shadow package manager with install, then lotteryShare goes from the home screen
 * through the event box into WebActivity and presses its share button. The first test checks which
 * apps the sheet lists and in what order. It also checks that picking one sends the server's link
 * by ACTION_SEND and closes the sheet, and that copy puts the content on the clipboard. The others
 * check that blank content is refused with the sheet kept open, and that share info given after
 * the sheet opens builds the app list.
 */
package com.privetia.app.widget

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.privetia.app.R
import com.privetia.app.model.ShareInfoBean
import com.privetia.app.ui.StartTestSupport
import com.privetia.app.ui.web.WebActivity
import com.privetia.app.utils.CacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShareDialogTest : StartTestSupport() {
    /**
     * Registers pkg as an installed app labelled "app pkg", which is the text the app list shows.
     * Its one activity has a filter for ACTION_SEND of the given MIME type, so it becomes a target
     * only when that type matches a text share.
     */
    private fun install(pkg: String, type: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "app $pkg" }
        })
        val component = ComponentName(pkg, "$pkg.Share")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND, type))
    }

    /** Home, once it has the server's share info (set to [stored] when given), then the lottery page's share action. */
    private fun lotteryShare(stored: String? = null): Pair<WebActivity, ShareDialog> {
        val main = home()
        val box = homeOf(main).mBinding.eventBox
        // Waits for the server's share info first, so a stored value set on the next line replaces
        // the fetched one.
        until("the event box and the share info") { box.visibility == View.VISIBLE && !CacheUtil.getShareInfo().isNullOrEmpty() }
        stored?.let { CacheUtil.setShareInfo(it) }
        box.findViewById<View>(R.id.mainGif).performClick()
        // The gif opens the detail container, and its second child is the entry that leads to
        // WebActivity, which next then expects to start.
        box.findViewById<LinearLayout>(R.id.detailContainer).getChildAt(1).performClick()
        val web = next(main, WebActivity::class.java)
        web.findViewById<View>(R.id.webShare).performClick()
        // Idling the main looper lets the sheet's fragment transaction run, so the "share" tag can
        // be found.
        shadowOf(Looper.getMainLooper()).idle()
        return web to web.supportFragmentManager.findFragmentByTag("share") as ShareDialog
    }

    @Test
    fun lotteryPageSharesTheServersLinkToTextAppsInPriorityOrderAndCopies() {
        install("com.example.notes", "text/plain")
        install("com.alpha.mail", "text/*")
        install("com.example.gallery", "image/*")
        install("com.sina.weibo", "text/plain")
        install("org.telegram.messenger", "text/plain")
        val (web, sheet) = lotteryShare()
        val info = Gson().fromJson(CacheUtil.getShareInfo(), ShareInfoBean::class.java)
        assertTrue(info.link!!.startsWith("$base/"))
        // The sheet shows the info's content, not its link; the link is what a picked app receives
        // below.
        assertEquals(info.content, sheet.requireView().findViewById<TextView>(R.id.sh_link).text.toString())

        // Apps taking a text share: listed ones first in the code's order, the rest in the package manager's.
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val names = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.appName).text.toString()
        }
        assertEquals(listOf("org.telegram.messenger", "com.sina.weibo", "com.alpha.mail", "com.example.notes").map { "app $it" }, names)

        // Picking an app sends it the link and closes the sheet.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1, clicked above, is com.sina.weibo by the order just checked;
        // nextStartedActivity gives the intent that click started.
        val sent = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.sina.weibo", sent.`package`)
        assertEquals(info.link, sent.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(sheet.isAdded)

        // Copy puts the content on the clipboard and closes.
        web.findViewById<View>(R.id.webShare).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first sheet closed after the pick, so share was pressed again and this is a new
        // instance under the same tag.
        val again = web.supportFragmentManager.findFragmentByTag("share") as ShareDialog
        again.requireView().findViewById<View>(R.id.cp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(info.content, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制分享链接", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isAdded)
    }

    @Test
    fun blankContentIsNotCopiedAndTheSheetStays() {
        // The content is empty while the link is set, so the content alone decides that copy is
        // refused.
        val (web, sheet) = lotteryShare(Gson().toJson(ShareInfoBean("", "http://127.0.0.1/x")))
        sheet.requireView().findViewById<View>(R.id.cp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("分享链接生成中，请稍候", ShadowToast.getTextOfLatestToast())
        assertFalse((web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).hasPrimaryClip())
        assertTrue(sheet.isAdded && sheet.dialog!!.isShowing)
    }

    @Test
    fun shareInfoArrivingAfterTheSheetOpensFillsTheAppList() {
        install("com.example.notes", "text/plain")
        // An empty stored string makes the sheet open with no info, so its list has no adapter
        // yet.
        val (_, sheet) = lotteryShare("")
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(null, list.adapter)
        sheet.setShareInfoData(Gson().toJson(ShareInfoBean("come and watch", "$base/share")))
        assertEquals("come and watch", sheet.requireView().findViewById<TextView>(R.id.sh_link).text.toString())
        // Only com.example.notes is installed in this test, so the list gets one entry.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
