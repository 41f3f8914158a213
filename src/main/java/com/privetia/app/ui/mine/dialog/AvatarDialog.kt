/*
 * Shows a horizontally scrolling row of round avatar images next to a remove entry. setList fills
 * the row, and each image reports its own avatar through onPick.
 */
package com.privetia.app.ui.mine.dialog

import android.app.Dialog
import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jsj.library.util.image.GlideUtil
import com.privetia.app.R
import com.privetia.app.model.AvatarVO

/** Picks one of the server's preset avatars; [onPick] gets the chosen one, [onRemove] the entry at the row's end. */
class AvatarDialog(context: Context, private val onPick: (AvatarVO) -> Unit, onRemove: () -> Unit) : Dialog(context) {
    private val row = LinearLayout(context)

    init {
        setContentView(LinearLayout(context).apply {
            // Width 0 with weight 1 and wrap-content height (-2): the scroller takes whatever
            // width the remove text leaves.
            addView(HorizontalScrollView(context).apply { addView(row) }, LinearLayout.LayoutParams(0, -2, 1f))
            addView(TextView(context).apply {
                setText(R.string.acc_remove_avatar)
                setPadding(24, 24, 24, 24)
                setOnClickListener { onRemove(); dismiss() }
            })
        })
    }

    fun setList(list: List<AvatarVO>) {
        // 64 dp in pixels: at density 2.0 each image is 128 px square, with 16 px of padding on
        // each side.
        val size = (64 * context.resources.displayMetrics.density).toInt()
        // Clears the old images, so calling setList again replaces the row rather than adding to
        // it.
        row.removeAllViews()
        list.forEach { avatar ->
            row.addView(ImageView(context).apply {
                setPadding(size / 8, size / 8, size / 8, size / 8)
                setOnClickListener { onPick(avatar) }
                GlideUtil.loadUrlCircle(context, this, avatar.url)
            }, size, size)
        }
    }

    fun close() = dismiss()
}
