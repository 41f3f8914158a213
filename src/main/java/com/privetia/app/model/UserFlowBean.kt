/*
 * Models a paged flow summary: paging counts, a list of detail entries, and day, week and
 * percentage sub-objects.
 */
package com.privetia.app.model

import com.google.gson.annotations.SerializedName

data class UserFlowBean(
    var total: Int,
    @SerializedName("total_coupon")
    var totalCoupon: Int,
    var page: Int,
    var pageSize: Int,
    var list: List<FlowDetailsBean> = arrayListOf(),
    var today: DayFlowBean,
    var yesterday: DayFlowBean,
    var thisweek: DayFlowBean,
    var compare_lastweek_percent: PercentageBean
)
