// Stand-in for PictureSelector's uCrop fork (com.yalantis.ucrop.UCrop): no crop screen; the picked image
// is cut to the largest centred area of the asked aspect ratio and handed back to the asking fragment's
// onActivityResult with the extras PictureSelector reads.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException
import kotlin.math.hypot

class UCrop private constructor(private val source: Uri, private val destination: Uri, paths: ArrayList<String>) {
    private var options = Options()
    private var engine: UCropImageEngine? = null

    fun withOptions(options: Options) = apply { this.options = options }

    fun setImageEngine(engine: UCropImageEngine) = apply { this.engine = engine }

    /**
     * uCrop opens its crop screen here and can come back cancelled. This start never cancels. With
     * no engine set, the result reaches the fragment before start returns.
     */
    fun start(activity: Activity, fragment: Fragment, requestCode: Int) {
        val path = source.path ?: ""
        if (options.bundle.getBoolean(FORBID_GIF_WEBP) && (path.endsWith(".gif", true) || path.endsWith(".webp", true))) {
            return deliver(fragment, requestCode, source, 0, 0, 0, 0)
        }
        val callback = object : UCropImageEngine.OnCallbackListener<Bitmap> {
            override fun onCall(data: Bitmap?) {
                if (data == null) {
                    return fragment.onActivityResult(requestCode, RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, IOException("cannot read $source")))
                }
                val ratio = options.bundle.getFloat(ASPECT_X).let { x -> if (x > 0) x / options.bundle.getFloat(ASPECT_Y) else 0f }
                // uCrop lets the user place the frame; here it is fixed and centred. With no
                // aspect ratio set, the whole image is kept. Otherwise the widest area is taken:
                // 4000×3000 at 1:1 gives w = min(4000, 3000) = 3000, h = 3000, x = 500, y = 0.
                val w = if (ratio > 0) minOf(data.width, (data.height * ratio).toInt()) else data.width
                val h = if (ratio > 0) (w / ratio).toInt() else data.height
                val x = (data.width - w) / 2
                val y = (data.height - h) / 2
                val dir = options.bundle.getString(OUTPUT_DIR)?.let(::File) ?: File(destination.path!!).parentFile
                val out = File(dir, destination.lastPathSegment!!)
                out.outputStream().use { Bitmap.createBitmap(data, x, y, w, h).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                deliver(fragment, requestCode, Uri.fromFile(out), w, h, x, y)
            }
        }
        // As uCrop, images load at most as large as the screen's diagonal.
        val max = activity.resources.displayMetrics.run { hypot(widthPixels.toDouble(), heightPixels.toDouble()).toInt() }
        engine?.loadImage(activity, source, max, max, callback)
            ?: callback.onCall(activity.contentResolver.openInputStream(source)?.use(BitmapFactory::decodeStream))
    }

    private fun deliver(fragment: Fragment, requestCode: Int, output: Uri, w: Int, h: Int, x: Int, y: Int) {
        val data = Intent().putExtra(EXTRA_OUTPUT_URI, output)
            .putExtra("$PREFIX.ImageWidth", w).putExtra("$PREFIX.ImageHeight", h)
            .putExtra("$PREFIX.OffsetX", x).putExtra("$PREFIX.OffsetY", y)
            .putExtra("$PREFIX.CropAspectRatio", if (h > 0) w.toFloat() / h else 0f)
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
    }

    /** Crop settings; without a crop screen only the aspect ratio, output folder and GIF/WebP rule act. */
    class Options {
        val bundle = Bundle()

        fun setHideBottomControls(hide: Boolean) = bundle.putBoolean("$PREFIX.HideBottomControls", hide)
        fun setFreeStyleCropEnabled(enabled: Boolean) = bundle.putBoolean("$PREFIX.FreeStyleCrop", enabled)
        fun setShowCropFrame(show: Boolean) = bundle.putBoolean("$PREFIX.ShowCropFrame", show)
        fun setShowCropGrid(show: Boolean) = bundle.putBoolean("$PREFIX.ShowCropGrid", show)
        fun setCircleDimmedLayer(circle: Boolean) = bundle.putBoolean("$PREFIX.CircleDimmedLayer", circle)
        fun isCropDragSmoothToCenter(smooth: Boolean) = bundle.putBoolean("$PREFIX.DragSmoothToCenter", smooth)
        fun isForbidSkipMultipleCrop(forbid: Boolean) = bundle.putBoolean("$PREFIX.ForbidSkipCrop", forbid)
        fun isForbidCropGifWebp(forbid: Boolean) = bundle.putBoolean(FORBID_GIF_WEBP, forbid)
        fun setMaxScaleMultiplier(multiplier: Float) = bundle.putFloat("$PREFIX.MaxScaleMultiplier", multiplier)
        fun isDarkStatusBarBlack(black: Boolean) = bundle.putBoolean("$PREFIX.DarkStatusBarBlack", black)
        fun setStatusBarColor(color: Int) = bundle.putInt("$PREFIX.StatusBarColor", color)
        fun setToolbarColor(color: Int) = bundle.putInt("$PREFIX.ToolbarColor", color)
        fun setToolbarWidgetColor(color: Int) = bundle.putInt("$PREFIX.UcropToolbarWidgetColor", color)
        fun setCropOutputPathDir(dir: String) = bundle.putString(OUTPUT_DIR, dir)

        fun withAspectRatio(x: Float, y: Float) {
            bundle.putFloat(ASPECT_X, x)
            bundle.putFloat(ASPECT_Y, y)
        }
    }

    companion object {
        private const val PREFIX = "com.yalantis.ucrop"
        private const val ASPECT_X = "$PREFIX.AspectRatioX"
        private const val ASPECT_Y = "$PREFIX.AspectRatioY"
        private const val OUTPUT_DIR = "$PREFIX.OutputDir"
        private const val FORBID_GIF_WEBP = "$PREFIX.ForbidCropGifWebp"
        const val EXTRA_OUTPUT_URI = "$PREFIX.OutputUri"
        const val EXTRA_ERROR = "$PREFIX.Error"
        const val RESULT_ERROR = 96

        /** [paths] are all the picked images; this stand-in crops [source] only. */
        fun of(source: Uri, destination: Uri, paths: ArrayList<String>) = UCrop(source, destination, paths)
    }
}
