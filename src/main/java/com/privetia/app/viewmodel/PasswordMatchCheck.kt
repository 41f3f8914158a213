/*
 * Passes only when both passwords match, the confirmation is non-empty, and the username is valid.
 */
package com.privetia.app.viewmodel

class PasswordMatchCheck {

    suspend operator fun invoke(
        password: String,
        confirmPassword: String,
        usernameValid: Boolean
    ): Boolean {
        return password == confirmPassword && confirmPassword.isNotEmpty() && usernameValid
    }
}
