/*
 * Reply of checkCaptcha: an optional message and a non-null key.
 */
package com.privetia.app.model

data class CaptchaCheckBean(val msg: String? = null, val key: String = "")
