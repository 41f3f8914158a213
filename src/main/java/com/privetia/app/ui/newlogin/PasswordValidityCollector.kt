/*
 * Restyles the password area from the view model's validity flow. True recolours the label,
 * underline and info text to the valid colour. False restores the hint colours and greys the Next
 * button.
 */
package com.privetia.app.ui.newlogin

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.privetia.app.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * 密码有效性状态收集器
 */
internal class PasswordValidityCollector(private val activity: ForgotPasswordActivity) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {

        // Both this collector and setNextButtonEnabled set btnNext's background and text colour,
        // so whichever flow emits last decides how the button looks. The true branch leaves
        // btnNext unchanged.
        if (value) {
            activity.mBinding.tvForgotPassword.setTextColor(activity.resources.getColor(R.color.tv_password_info_correct_color))
            activity.mBinding.viewPassword.setBackgroundColor(activity.resources.getColor(R.color.tv_password_info_correct_color))
            activity.mBinding.tvPasswordInfo.setTextColor(activity.resources.getColor(R.color.tv_password_info_correct_color))
        } else {
            activity.mBinding.viewPassword.setBackgroundColor(activity.resources.getColor(R.color.edittext_hint_color))
            activity.mBinding.etPassword.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(activity, R.color.edittext_hint_color)
            )
            activity.mBinding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
            activity.mBinding.btnNext.setTextColor(activity.resources.getColor(R.color.button_login_text_color_hint))
            activity.mBinding.etPassword.setTextColor(activity.resources.getColor(R.color.white))
            activity.mBinding.tvPasswordInfo.setTextColor(activity.resources.getColor(R.color.text_hint_color))
        }
    }
}
