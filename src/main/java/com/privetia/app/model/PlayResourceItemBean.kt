/*
 * One entry of a movie's play_list: a name and a url.
 */
package com.privetia.app.model

data class PlayResourceItemBean(val name: String? = null, val url: String? = null)
