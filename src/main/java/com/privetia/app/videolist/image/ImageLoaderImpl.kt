/*
 * loadImage only captures its arguments in a Request; nothing loads until into, which builds a
 * Glide bitmap request, adds a thumbnail pass when the multiplier is positive, and forwards
 * Glide's callbacks to the optional listener.
 */
package com.privetia.app.videolist.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads an image as a bitmap with Glide: loadImage(...).listener(...).into(view).
 */
class ImageLoaderImpl {

    fun loadImage(context: Context, url: String?, options: ImageLoaderOptions) = Request(context, url, options)

    class Request(private val context: Context, private val url: String?, private val options: ImageLoaderOptions) {
        private var listener: ImageLoaderRequestListener<Bitmap>? = null

        // Returns this Request for chaining; a later call replaces an earlier listener.
        fun listener(listener: ImageLoaderRequestListener<Bitmap>) = apply { this.listener = listener }

        fun into(view: ImageView) {
            val request = Glide.with(context).asBitmap().load(url)
            (if (options.thumbnail > 0) request.thumbnail(options.thumbnail) else request).listener(object : RequestListener<Bitmap> {
                // With no listener this returns false and Glide sets the bitmap itself; Glide's
                // isFirstResource goes into the listener's second argument.
                override fun onResourceReady(
                    resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
                ) = listener?.onResourceReady(resource, isFirstResource) ?: false

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) =
                    listener?.onLoadFailed(e?.message, isFirstResource) ?: false
            }).into(view)
        }
    }
}
