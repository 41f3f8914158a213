/*
 * Wraps a string flow so that each collection re-collects the source and yields one
 * PasswordInputState per emitted string.
 */
package com.privetia.app.viewmodel

import com.privetia.app.utils.PasswordInputState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 密码强度流
 */
class PasswordStrengthFlow(private val source: Flow<String>) : Flow<PasswordInputState> {
    override suspend fun collect(collector: FlowCollector<PasswordInputState>) {
        source.collect(PasswordStrengthCollector(collector))
    }
}
