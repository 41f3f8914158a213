/*
 * A titled group of items; indexList returns an array of these.
 */
package com.privetia.app.model

data class HomeRecomdBean(val title: String? = null, val list: List<HomeRecemdItemBean>? = null)
