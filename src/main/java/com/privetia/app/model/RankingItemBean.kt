/*
 * A ranked search word with its integer num, from searchRanking.
 */
package com.privetia.app.model

data class RankingItemBean(val word: String? = null, val num: Int = 0)
