/*
 * Passes each Boolean from the view model's button-enabled flow to the activity's
 * setNextButtonEnabled, which restyles the Next button.
 */
package com.privetia.app.ui.newlogin

import kotlinx.coroutines.flow.FlowCollector

/**
 * 按钮激活状态收集器
 */
internal class ButtonEnabledCollector(private val activity: ForgotPasswordActivity) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.setNextButtonEnabled(value)
    }
}
