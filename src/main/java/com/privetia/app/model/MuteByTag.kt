/*
 * A mute flag tied to a tab string, false by default.
 */
package com.privetia.app.model

data class MuteByTag(val tab: String? = null, val mute: Boolean = false)
