/*
 * Enables the button only when both the username and password checks pass.
 */
package com.privetia.app.viewmodel

class ButtonEnabledCheck {

    suspend operator fun invoke(
        usernameValid: Boolean,
        passwordValid: Boolean
    ): Boolean {
        return usernameValid && passwordValid
    }
}
