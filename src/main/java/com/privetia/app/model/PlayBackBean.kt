/*
 * A movie id paired with an optional url.
 */
package com.privetia.app.model

data class PlayBackBean(val movie_id: Int = 0, val url: String? = null)
