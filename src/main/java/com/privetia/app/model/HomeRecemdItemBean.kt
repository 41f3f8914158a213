/*
 * One item of a HomeRecomdBean group: cover, names, label, integer type and click.
 */
package com.privetia.app.model

data class HomeRecemdItemBean(
    val movie_cover: String? = null,
    val movie_name: String? = null,
    val sub_title: String? = null,
    val label: String? = null,
    val type: Int = 0,
    val click: String? = null
)
