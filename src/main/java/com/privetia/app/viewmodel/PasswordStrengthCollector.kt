/*
 * Maps each typed password string to a PasswordInputState and forwards it to the wrapped
 * collector, one state per value.
 */
package com.privetia.app.viewmodel

import com.privetia.app.utils.PasswordInputState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 密码强度收集器
 */
class PasswordStrengthCollector(private val collector: FlowCollector<PasswordInputState>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val state = when {
            value.isEmpty() -> PasswordInputState.EMPTY
            // Example: "abc" is TOO_SHORT; "abcdef" and "123456" are INVALID_FORMAT; "abc123" is
            // VALID.
            value.length in 1..5 -> PasswordInputState.TOO_SHORT
            value.any { it.isDigit() } && value.any { it.isLetter() } -> PasswordInputState.VALID
            else -> PasswordInputState.INVALID_FORMAT
        }
        collector.emit(state)
    }
}
