/*
 * Puts one TextView per title in a horizontal LinearLayout inside the scroll view and keeps it in
 * step with a ViewPager2. A page change from the pager and a tap on a tab both end in select,
 * which restyles every tab and scrolls the chosen one toward the middle. The selected index is the
 * only selection state; the colour setters, setTitles and the viewPager setter each re-run select
 * with it, so they can be called in any order.
 */
package com.privetia.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

/**
 * A scrolling row of tab titles over a ViewPager2. A tap selects the tab's page; a tap on the tab
 * already selected goes to the second-click listener.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private var textColor = Color.GRAY
    private var selectedTextColor = Color.BLACK
    private var secondClickListener: ((View) -> Unit)? = null
    /**
     * Index of the highlighted tab. It can point past the last tab after setTitles with fewer
     * titles; then no tab is bold and no scroll happens.
     */
    private var selected = 0
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = select(position)
    }

    var viewPager: ViewPager2? = null
        set(value) {
            // Unregistering from the old pager stops a replaced pager from still moving this
            // strip.
            field?.unregisterOnPageChangeCallback(pageCallback)
            field = value
            value?.registerOnPageChangeCallback(pageCallback)
            // Syncs the highlight to the new pager's current page at once; a null pager resets it
            // to tab 0.
            select(value?.currentItem ?: 0)
        }

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
    }

    fun setTextColor(color: Int) {
        textColor = color
        select(selected)
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        select(selected)
    }

    fun setSecondClickListener(listener: (View) -> Unit) {
        secondClickListener = listener
    }

    fun setTitles(titles: List<String>) {
        row.removeAllViews()
        // 12dp of side padding in pixels, e.g. 24 px at density 2.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
                // index is captured per tab. A tap on the tab already selected goes to
                // secondClickListener instead of setting currentItem.
                setOnClickListener { if (index == selected) secondClickListener?.invoke(it) else viewPager?.currentItem = index }
            }
            row.addView(tab, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        select(selected)
    }

    private fun select(position: Int) {
        selected = position
        // The cast holds because only setTitles adds children to row, and it adds only TextViews.
        for (i in 0 until row.childCount) (row.getChildAt(i) as TextView).apply {
            setTextColor(if (i == position) selectedTextColor else textColor)
            textSize = if (i == position) 18f else 15f
            typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        // Centres the tab. For example, left 300, tab width 100 and strip width 360 give a scroll
        // of 300 - 130 = 170. getChildAt gives null for an index with no tab, which skips the
        // scroll.
        row.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }
}
