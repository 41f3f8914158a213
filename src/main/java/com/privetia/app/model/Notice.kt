/*
 * A notice whose hasRedDot is a var, so it can change in place.
 */
package com.privetia.app.model

data class Notice(val id: Int = 0, val title: String? = null, val content: String? = null, var hasRedDot: Boolean = false)
