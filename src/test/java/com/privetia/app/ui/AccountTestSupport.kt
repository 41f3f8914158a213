/*
 * Helpers on top of ServerTest for account-screen tests: start an activity, type into or click a
 * view by id, wait through the inherited until for a toast text, and fill in the captcha popup.
 */
package com.privetia.app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.privetia.app.R
import com.privetia.app.viewmodel.ServerTest
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the account screens' tests share. */
abstract class AccountTestSupport : ServerTest() {
    fun waitForToast(text: String) = until("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * setup() runs the activity through create, start and resume before it is returned.
     */
    fun <A : Activity> open(type: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup()

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** The captcha popup's view, once shown. */
    fun captchaPopup(): View? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.etCaptcha) != null }
        ?.window?.decorView

    /** Answers the captcha popup with [code], or with the right code for [key]. */
    fun answerCaptcha(key: String, code: String = server.store.captchaCode(key)) {
        // Waits for the popup, since it is shown after a request rather than at once.
        until("captcha popup") { captchaPopup() != null }
        // The popup is looked up again on each use instead of being held, so the latest showing
        // one is typed into.
        captchaPopup()!!.type(R.id.etCaptcha, code)
        captchaPopup()!!.click(R.id.tvCaptchaSubmit)
    }
}
