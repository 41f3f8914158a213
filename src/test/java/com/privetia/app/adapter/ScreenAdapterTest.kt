/*
 * Checks ScreenAdapter's highlight by binding three holders and reading each titleTv background
 * colour. Only the selected row gets the highlight colour, setDefSelect moves it on the next bind,
 * and -1 leaves every background as it was.
 */
package com.privetia.app.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privetia.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreenAdapterTest {
    /**
     * The app theme lets the adapter's layout resolve its theme attributes when inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val highlight = context.getColor(R.color.screen_item_selected)

    private fun bindAll(adapter: ScreenAdapter, holders: List<BaseViewHolder>) =
        holders.forEachIndexed { i, h -> adapter.bindViewHolder(h, i) }

    /**
     * Reads the colour whether the adapter set a GradientDrawable or a ColorDrawable; any other
     * background fails the test rather than being read as some colour.
     */
    private fun BaseViewHolder.colour(): Int = when (val bg = getView<TextView>(R.id.titleTv).background) {
        is GradientDrawable -> bg.color!!.defaultColor
        is ColorDrawable -> bg.color
        else -> error("background $bg")
    }

    @Test
    fun selectedRowIsHighlightedAndSetDefSelectMovesIt() {
        val adapter = ScreenAdapter(mutableListOf("All", "Movies", "Series"), 1)
        // Each holder is created against a bare FrameLayout parent with view type 0.
        val holders = List(3) { adapter.createViewHolder(FrameLayout(context), 0) }
        bindAll(adapter, holders)
        assertEquals("Series", holders[2].getView<TextView>(R.id.titleTv).text)
        // Row 1 is highlighted from the constructor's select argument alone.
        assertEquals(listOf(Color.TRANSPARENT, highlight, Color.TRANSPARENT), holders.map { it.colour() })

        adapter.setDefSelect(2)
        bindAll(adapter, holders)
        assertEquals(listOf(Color.TRANSPARENT, Color.TRANSPARENT, highlight), holders.map { it.colour() })

        // -1 sets no background: the rows keep what they had.
        val before = holders.map { it.getView<TextView>(R.id.titleTv).background }
        adapter.setDefSelect(-1)
        bindAll(adapter, holders)
        // assertSame shows -1 installs no new drawable on any row.
        holders.forEachIndexed { i, h -> assertSame(before[i], h.getView<TextView>(R.id.titleTv).background) }
        // Row 2 keeps the highlight from the earlier setDefSelect(2) bind.
        assertTrue(holders[2].colour() == highlight)
    }
}
