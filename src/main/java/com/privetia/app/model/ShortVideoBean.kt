/*
 * One short video: play_addr, cover, title and desc, all non-null strings.
 */
package com.privetia.app.model

data class ShortVideoBean(val play_addr: String = "", val cover: String = "", val title: String = "", val desc: String = "")
