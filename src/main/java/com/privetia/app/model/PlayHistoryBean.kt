/*
 * A watched movie: its id, its name and progress as a Long.
 */
package com.privetia.app.model

data class PlayHistoryBean(val movie_id: Int = 0, val movie_name: String? = null, val progress: Long = 0)
