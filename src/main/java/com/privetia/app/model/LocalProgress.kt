/*
 * A progress and duration pair as Longs, both zero by default.
 */
package com.privetia.app.model

data class LocalProgress(val progress: Long = 0, val duration: Long = 0)
