/*
 * Immutable task record of url, title and progress, defaulting to null, null and 0.
 */
package com.privetia.app.ui.vodownload

data class VideoTaskItem2(val url: String? = null, val title: String? = null, val progress: Int = 0)
