/*
 * Turns a flow of username strings into validity flags by collecting the source through
 * UsernameValidityCollector on every collect.
 */
package com.privetia.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 用户名验证流
 */
class UsernameValidityFlow(private val source: Flow<String>, private val viewModel: LoginViewModel) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(UsernameValidityCollector(collector, viewModel))
    }
}
