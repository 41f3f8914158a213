/*
 * Reply of getRecommendPostList: an optional list of Post.
 */
package com.privetia.app.model.social

data class SocialPostBean(val list: List<Post>? = null)
