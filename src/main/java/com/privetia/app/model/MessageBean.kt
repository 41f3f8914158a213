/*
 * Reply of requestNotices: a total count and an optional notice list.
 */
package com.privetia.app.model

data class MessageBean(val total: Int = 0, val list: List<Notice>? = null)
