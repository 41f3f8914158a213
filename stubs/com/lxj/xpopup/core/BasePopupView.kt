// Stand-in for XPopup's popup classes (com.lxj.xpopup.core): a full-screen dimmed layer holding the
// popup's content, shown in a dialog window or, in view mode, over the activity's own views.
package com.lxj.xpopup.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

class PopupInfo {
    var isViewMode = false
    var isCenterHorizontal = false
    var autoOpenSoftInput = false
    /**
     * Defaults to true here. In XPopup a popup is kept after dismissal unless
     * isDestroyOnDismiss(true) is set.
     */
    var isDestroyOnDismiss = true
    var dismissOnTouchOutside = true
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    private var dialog: Dialog? = null
    private var created = false

    init {
        setBackgroundColor(Color.argb(128, 0, 0, 0))
        setOnClickListener { if (popupInfo.dismissOnTouchOutside) dismiss() }
    }

    protected open fun getImplLayoutId() = 0

    protected open fun onCreate() {}

    val isShow get() = dialog?.isShowing ?: (parent != null)

    fun show(): BasePopupView {
        if (isShow) return this
        if (!created) {
            created = true
            onCreate()
        }
        val activity = context as Activity
        if (popupInfo.isViewMode) {
            (activity.window.decorView as ViewGroup).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            dialog = (dialog ?: Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar).apply {
                setContentView(this@BasePopupView)
                // Back presses do nothing in this stub. XPopup dismisses a popup on back by
                // default.
                setCancelable(false)
            }).also { it.show() }
        }
        if (popupInfo.autoOpenSoftInput) firstEditText(this)?.let {
            it.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, 0)
        }
        return this
    }

    fun dismiss() {
        dialog?.dismiss() ?: (parent as? ViewGroup)?.removeView(this)
        if (popupInfo.isDestroyOnDismiss) {
            dialog?.setContentView(View(context))
            dialog = null
        }
    }

    fun toggle() {
        if (isShow) dismiss() else show()
    }

    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }
}

/** A popup whose content (getImplLayoutId) sits in the middle of the screen. */
abstract class CenterPopupView(context: Context) : BasePopupView(context) {
    init {
        val content = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
        content.isClickable = true
        addView(content, LayoutParams(content.layoutParams.width, content.layoutParams.height, Gravity.CENTER))
    }

    override fun onCreate() {
        getChildAt(0).layoutParams = (getChildAt(0).layoutParams as LayoutParams).apply {
            gravity = if (popupInfo.isCenterHorizontal) Gravity.CENTER else Gravity.CENTER_VERTICAL
        }
    }
}
