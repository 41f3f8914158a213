/*
 * Keeps at most one loading dialog for the whole app and remembers which activity owns it.
 */
package com.jsj.library.ext

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

private var loadingDialog: Dialog? = null

fun AppCompatActivity.showLoadingExt(cancelable: Boolean) = showLoadingExt(this, cancelable)

/** Shows the loading dialog over [activity]; one dialog at a time. */
fun showLoadingExt(activity: Activity, cancelable: Boolean) {
    if (activity.isFinishing) return
    // Also true when no dialog exists; a dialog owned by another activity is closed and replaced
    // by one for this activity.
    if (loadingDialog?.ownerActivity !== activity) {
        loadingDialog?.dismiss()
        loadingDialog = Dialog(activity).apply {
            ownerActivity = activity
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    loadingDialog?.run {
        setCancelable(cancelable)
        // A repeated call only updates cancelable and does not show the dialog twice.
        if (!isShowing) show()
    }
}

fun dismissLoadingExt(activity: Activity) {
    // Only the owner can close it, so a finishing activity cannot close a newer screen's dialog.
    if (loadingDialog?.ownerActivity === activity) {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
