/*
 * Describes one media file of a post, keeping its size, dimensions and duration as strings.
 */
package com.privetia.app.model.social

import java.io.Serializable

/**
 * title defaults to an empty string but may also be null.
 */
data class PostFile(
    val size: String,
    val width: String,
    val height: String,
    val suffix: String,
    val resourceURL: String?,
    val thumbnail: String,
    val duration: String,
    val title: String?=""
) : Serializable
