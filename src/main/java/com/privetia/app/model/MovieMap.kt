/*
 * Movies grouped under one type id; both fields must be given.
 */
package com.privetia.app.model

data class MovieMap(val typeId: Int, val data: List<VideoDetailBean>)
