/*
 * Reply of forgotPwdInit: two optional email fields and a session token.
 */
package com.privetia.app.model

data class ForgotInitBean(val email: String? = null, val email_str: String? = null, val session_token: String = "")
