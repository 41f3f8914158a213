/*
 * Reply of getUserCaptcha: a key and an optional image.
 */
package com.privetia.app.model

data class UserCaptchaBean(val key: String = "", val image: String? = null)
