/*
 * Reply of getServerTime: a timezone string and a Long timestamp.
 */
package com.privetia.app.model

data class ServerTimeBean(val timezone: String = "", val timestamp: Long = 0)
