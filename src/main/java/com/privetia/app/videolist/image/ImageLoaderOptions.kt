package com.privetia.app.videolist.image

/**
 * thumbnail: size multiplier of a low-resolution preview loaded first (0: none).
 */
class ImageLoaderOptions private constructor(val thumbnail: Float) {

    class Builder {
        private var thumbnail = 0f

        // Covers are always decoded as bitmaps, the only kind ImageLoaderImpl makes.
        fun asBitmap() = this

        fun thumbnail(sizeMultiplier: Float) = apply { thumbnail = sizeMultiplier }

        fun build() = ImageLoaderOptions(thumbnail)
    }
}
