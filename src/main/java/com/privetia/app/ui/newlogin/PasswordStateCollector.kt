/*
 * Recolours the tvForgotPassword label for the empty, valid and too-short states of the password
 * input. Any other PasswordInputState leaves its colour as it is.
 */
package com.privetia.app.ui.newlogin

import com.privetia.app.R
import com.privetia.app.utils.PasswordInputState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 密码状态收集器
 */
internal class PasswordStateCollector(private val activity: ForgotPasswordActivity) :
    FlowCollector<PasswordInputState> {

    override suspend fun emit(value: PasswordInputState) {
        // The valid state uses the same colour that PasswordValidityCollector applies when the
        // password is valid.
        when (value) {
            PasswordInputState.EMPTY -> {
                activity.mBinding.tvForgotPassword.setTextColor(activity.resources.getColor(R.color.text_hint_color))
            }
            PasswordInputState.VALID -> {
                activity.mBinding.tvForgotPassword.setTextColor(activity.resources.getColor(R.color.tv_password_info_correct_color))
            }
            PasswordInputState.TOO_SHORT -> {
                activity.mBinding.tvForgotPassword.setTextColor(activity.resources.getColor(R.color.tv_password_info_color))
            }
            else -> {}
        }
    }
}
