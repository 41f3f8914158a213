/*
 * A theme entry: an id, an optional name and an optional cover.
 */
package com.privetia.app.model

data class ThemeListBean(val id: Int = 0, val name: String? = null, val cover: String? = null)
