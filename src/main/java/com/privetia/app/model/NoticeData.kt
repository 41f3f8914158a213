/*
 * A titled group of notices; getNotices returns a list of these.
 */
package com.privetia.app.model

data class NoticeData(val title: String? = null, val notices: List<Notice> = emptyList())
