package com.privetia.app.utils

private var forgotPasswordSuccess = false

/** Set by the forgot-password screen: true once a new password was set. */
fun setForgotPasswordSuccess(success: Boolean) {
    forgotPasswordSuccess = success
}

fun isForgotPasswordSuccess() = forgotPasswordSuccess
