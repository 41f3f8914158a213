/*
 * Shows items in a five-column grid through ScreenAdapter, with the select index passed so the
 * adapter can mark it. A tap reports the select the dialog was built with and the tapped position,
 * then dismisses, so each dialog reports at most one choice.
 */
package com.privetia.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetia.app.adapter.ScreenAdapter

/** A grid of choices with the selected one marked; a tap reports (selected, tapped) and closes the dialog. */
class ScreenSelectDialog(
    context: Context,
    private val items: List<String>,
    private val select: Int,
    private val listener: OnSelectItemClickListener
) : Dialog(context) {
    interface OnSelectItemClickListener {
        /**
         * select is always the value given to the constructor; taps do not change it.
         */
        fun onItemClick(select: Int, position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 5)
            // toMutableList gives the adapter its own list, so the caller's items are not the
            // adapter's data.
            adapter = ScreenAdapter(items.toMutableList(), select).apply {
                setOnItemClickListener { _, _, position ->
                    listener.onItemClick(select, position)
                    dismiss()
                }
            }
        })
    }
}
