package com.privetia.app.model

/** A movie with its episodes (play_list), as the player loads it by id. */
data class MovieDetailBean(val id: Int = 0, val movie_name: String? = null, val play_list: List<PlayResourceItemBean> = emptyList())
