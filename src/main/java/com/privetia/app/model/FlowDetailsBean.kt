/*
 * One entry with an optional title and an integer amount.
 */
package com.privetia.app.model

data class FlowDetailsBean(val title: String? = null, val amount: Int = 0)
