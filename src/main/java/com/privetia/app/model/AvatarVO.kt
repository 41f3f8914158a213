/*
 * One entry of getAvatarList: an id and an optional url.
 */
package com.privetia.app.model

data class AvatarVO(val id: Int = 0, val url: String? = null)
