/*
 * Outcome of checking a typed password, from empty through valid.
 */
package com.privetia.app.utils

enum class PasswordInputState { EMPTY, TOO_SHORT, INVALID_FORMAT, VALID }
