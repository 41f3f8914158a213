/*
 * Holds one feed post, Serializable for Java serialization, with counts kept as strings. The
 * helper checks classify it by comparing type or file_type with exact, case-sensitive literals.
 */
package com.privetia.app.model.social

import com.privetia.app.model.AdsInfo
import java.io.Serializable

data class Post(
    var comment_count: String,
    val create_time: String,
    val description: String,
    val file_type: String,
    val files: List<PostFile>,
    var is_followed: Boolean,
    var is_liked: Boolean,
    val is_saved: Boolean,
    var like_count: String,
    val post_id: Int,
    val user: User,
    val is_top: Int,
    val ads_info: AdsInfo?,
    val type: String
) : Serializable {
    /**
     * A type of "Ads" returns false.
     */
    fun isAds(): Boolean {
        return type == "ads"
    }
    /**
     * The three file checks never overlap, since each compares file_type to a different literal.
     */
    fun isVideo(): Boolean {
        return file_type == "video"
    }
    fun isGif(): Boolean {
        return file_type == "gif"
    }
    fun isAudio(): Boolean {
        return file_type == "audio"
    }
}
