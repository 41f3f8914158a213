/*
 * Holds one percent value as an optional string.
 */
package com.privetia.app.model

data class PercentageBean(val percent: String? = null)
