/*
 * Reply of requestVersion: a version code, a url and an is_update flag.
 */
package com.privetia.app.model

data class CheckVersionBean(val version_code: Int = 0, val url: String? = null, val is_update: Boolean = false)
