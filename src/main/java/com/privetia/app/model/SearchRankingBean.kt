/*
 * A titled ranking whose entries are RankingItemBean; list may be null.
 */
package com.privetia.app.model

data class SearchRankingBean(val title: String? = null, val list: List<RankingItemBean>? = null)
