/*
 * Income and expend as integers, both zero by default.
 */
package com.privetia.app.model

data class DayFlowBean(val income: Int = 0, val expend: Int = 0)
