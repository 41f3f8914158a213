/*
 * A movie as lists show it: id, name, cover and type id.
 */
package com.privetia.app.model

data class VideoDetailBean(val id: Int = 0, val movie_name: String? = null, val movie_cover: String? = null, val type_id: Int = 0)
