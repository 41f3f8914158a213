/*
 * App configuration; start_countdown defaults to 3 and both tab lists are mutable.
 */
package com.privetia.app.model

data class AppConfigBean(
    val start_countdown: Int = 3,
    val about: List<AboutBean> = emptyList(),
    val index_top_nav: MutableList<TabTitleBean> = mutableListOf(),
    val EXPLORE: MutableList<TabTitleBean> = mutableListOf(),
    val social_menu: List<TabTitleBean>? = null
)
