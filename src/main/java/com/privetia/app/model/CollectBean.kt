/*
 * Reply of getCollectList, holding the collected movies; list may be null.
 */
package com.privetia.app.model

data class CollectBean(val list: List<VideoDetailBean>? = null)
