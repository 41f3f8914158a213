package com.privetia.app.videolist.image

/**
 * Returning true means the listener has handled the result and the loader does not put it into
 * the view.
 */
interface ImageLoaderRequestListener<R> {
    fun onResourceReady(resource: R, dataSource: Boolean): Boolean

    fun onLoadFailed(e: String?, isFirstResource: Boolean): Boolean
}
