/*
 * Loads images into ImageViews with Glide as rounded, square-cropped or circular pictures; a null
 * ImageView turns each call into a no-op.
 */
package com.jsj.library.util.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtil {

    /** Loads [url] with corners rounded by [radiusDp] (0: square); [isGif] loads it as an animated GIF. */
    fun loadAdvertOval(context: Context, imageView: ImageView?, url: String?, radiusDp: Int, isGif: Boolean) {
        imageView ?: return
        val manager = Glide.with(context)
        val request = if (isGif) manager.asGif().load(url) else manager.load(url)
        // Converts dp to pixels and truncates: 4 dp at density 3.0 gives 12 px, while 0.3 dp at
        // density 2.0 gives 0 px and so a plain center crop.
        val px = (radiusDp * context.resources.displayMetrics.density).toInt()
        (if (px > 0) request.transform(CenterCrop(), RoundedCorners(px)) else request.centerCrop()).into(imageView)
    }

    fun loadOval(context: Context, imageView: ImageView?, url: String?, radiusDp: Int) =
        loadAdvertOval(context, imageView, url, radiusDp, false)

    fun loadUrlCircle(context: Context, imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(context).load(url).circleCrop().into(imageView)
    }
}
