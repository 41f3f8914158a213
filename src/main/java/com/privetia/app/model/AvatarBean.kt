/*
 * Holds an avatar url; setAvatar answers with this.
 */
package com.privetia.app.model

data class AvatarBean(val url: String = "")
