/*
 * Shows a bottom sheet for sharing. The user can copy the share content to the clipboard or pick
 * an app that accepts plain-text sends. setShareInfoData can arrive before or after the view
 * exists. Data that arrives early is shown in onViewCreated, and data that arrives late is pushed
 * by bindShareData. The app list depends on shareIntent, which is built from the parsed data. The
 * list is sorted so packages from a fixed priority list come first. Choosing an app targets the
 * intent at that package, starts it and closes the sheet.
 */
package com.privetia.app.widget

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jsj.library.util.showToast
import com.privetia.app.R
import com.privetia.app.adapter.AppChooserAdapter
import com.privetia.app.model.ShareInfoBean

class ShareDialog : BottomSheetDialogFragment() {

    private var linkText: TextView? = null

    private var copyButton:LinearLayout? = null

    /**
     * Holds the parsed share data. It stays null until setShareInfoData parses a non-null JSON
     * value.
     */
    private var shareInfo: ShareInfoBean? = null

    private var shareIntent: Intent? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The background is replaced once the dialog is shown, and the cast assumes the base class
        // returned a BottomSheetDialog.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.setOnShowListener {
                applyBottomSheetBackground(dialog,it)
            }
        }
    }

    private fun bindCopyClick() {
        copyButton?.setOnClickListener {
            try {
                // Missing or blank content shows a waiting toast and keeps the sheet open.
                // Otherwise the content is copied and the sheet closes.
                if (shareInfo?.content.isNullOrBlank()) "分享链接生成中，请稍候".showToast()
                else{
                    val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE)as ClipboardManager
                    clipboard.text = shareInfo?.content
                    "已复制分享链接".showToast()
                    dismiss()
                }
            }catch (e:Exception){

            }

        }
    }

    private fun applyBottomSheetBackground(dialog: Dialog, di: DialogInterface) {
        (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.drawable.bottom_sheet_login_signup_bg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_dialog_share, container, false)
        linkText = view.findViewById(R.id.sh_link)
        copyButton = view.findViewById(R.id.cp)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers data set before the view was created. Data set later is handled by bindShareData.
        shareInfo?.let { linkText?.text = it.content }
        bindCopyClick()
        setupRecyclerView(view)
    }


    fun setShareInfoData(shareInfoBean: String?) {
        // Gson returns null for null or empty input. In that case shareInfo becomes null and the
        // previous shareIntent stays.
        shareInfo = Gson().fromJson(shareInfoBean, object : TypeToken<ShareInfoBean>() {}.type)
        bindShareData()
    }

    private fun bindShareData() {
        // The label is written only once a view exists. Before that, linkText is null or stale.
        if(view!=null && shareInfo!=null)
            linkText?.text = shareInfo?.content
        shareInfo?.apply {
            // The send intent carries the link field, while the copy button copies the content
            // field.
            shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, link ?: "empty")
                type = "text/plain"
            }
        }
        // Data that arrives after the view exists rebuilds the app list for the new intent.
        view?.let { setupRecyclerView(it) }
    }


    /**
     * With no shareIntent yet the adapter is null and the list stays empty until bindShareData
     * runs again.
     */
    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // An earlier position in this list gives a lower rank, so that app appears further left in
        // the horizontal list.
        val priorityPackages = listOf(
            "org.telegram.messenger",   // Telegram
            "com.tencent.mobileqq",     // QQ
            "com.tencent.mm",           // WeChat
            "com.sina.weibo",                        // Weibo
            "com.instagram.android",                     // Instagram
            "com.facebook.orca",                  // Messenger
            "com.viber.voip"                   // Viber
        )

        // Fetch apps that support the share intent and sort them by priority
        val adapter = shareIntent?.let { intent ->
            val packageManager = requireContext().packageManager
            // Flags of 0 list every activity that resolves the plain-text send intent.
            val appList = packageManager.queryIntentActivities(intent, 0)
                .sortedWith { first, second ->
                    // Apps missing from the priority list go to the end
                    val firstRank = priorityPackages.indexOf(first.activityInfo.packageName)
                        .let { if (it == -1) Int.MAX_VALUE else it }
                    val secondRank = priorityPackages.indexOf(second.activityInfo.packageName)
                        .let { if (it == -1) Int.MAX_VALUE else it }
                    // For example, ranks 2 and MAX_VALUE sort the listed app first. sortedWith is
                    // stable, so unlisted apps keep the package manager's order.
                    firstRank.compareTo(secondRank)
                }

            AppChooserAdapter(packageManager, appList) { selectedApp ->
                shareIntent?.setPackage(selectedApp.activityInfo.packageName)
                startActivity(shareIntent)
                dismiss()
            }
        }
        recyclerView.adapter = adapter
    }


}
