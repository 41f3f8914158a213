/*
 * Restyles the Next button each time the account field changes, based on its length and the
 * activity's termsAccepted flag.
 */
package com.privetia.app.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import com.privetia.app.R
import com.privetia.app.databinding.ActivityForgotPasswordBinding

/**
 * 输入手机号或者邮箱
 */
class PhoneEmailWatcher(
    private val binding: ActivityForgotPasswordBinding,
    private val activity: ForgotPasswordActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Both conditions must hold. For example, "abc12" has 5 characters and leaves Next
        // inactive even when the terms are accepted. A 6-character text turns Next active only
        // when termsAccepted is true.
        if (binding.etPhoneEmail.text.length >= 6 && activity.termsAccepted) {
            binding.btnNext.isClickable = true
            binding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg)
            binding.btnNext.setTextColor(activity.resources.getColor(R.color.black))
        } else {
            binding.btnNext.isClickable = false
            binding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
            binding.btnNext.setTextColor(activity.resources.getColor(R.color.button_login_text_color_hint))
        }
        // The field's text colour is set to white on every edit, whichever branch ran.
        binding.etPhoneEmail.setTextColor(activity.resources.getColor(R.color.white))
    }
}
