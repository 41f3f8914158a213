/*
 * Forwards each emitted username as the Boolean result of the view model's isUsernameValid check,
 * one result per value.
 */
package com.privetia.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 用户名验证收集器
 */
class UsernameValidityCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: LoginViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collector.emit(viewModel.isUsernameValid(value))
    }
}
