package com.privetia.app.common

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Makes a horizontal swipe need four times the usual distance before the pager takes it. */
fun ViewPager2.reduceDragSensitivity() {
    val recyclerView = ViewPager2::class.java.getDeclaredField("mRecyclerView").apply { isAccessible = true }.get(this)
    val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
    touchSlop.set(recyclerView, touchSlop.get(recyclerView) as Int * 4)
}
