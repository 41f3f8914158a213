/*
 * Builds a vertical box whose main Lottie animation toggles a column of animated detail items when
 * tapped. setDetailGifs supplies the items as a map from MallInfo to an animation resource id.
 * Expanding rebuilds the column from that map, and collapsing animates each child out and removes
 * it. Taps on an item are passed to the detail listener with its MallInfo key, and the close icon
 * calls the close listener.
 */
package com.privetia.app.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.privetia.app.R
import com.privetia.app.model.MallInfo

import java.util.LinkedHashMap

class EventRevealBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mainGif: LottieAnimationView
    private val detailContainer: LinearLayout
    private val closeButton: ImageView
    /**
     * Tracks whether the details column is open, so that toggle knows whether to expand or
     * collapse next.
     */
    private var expanded: Boolean = false

    private var detailClickListener: ((MallInfo) -> Unit)? = null

    /**
     * Items are built in this map's iteration order. Each key is the click payload, and each value
     * is passed to setAnimation.
     */
    private var detailGifs: Map<MallInfo, Int> = LinkedHashMap()

    private var closeListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's children are added to this view and the lookups
        // below search them.
        val root = LayoutInflater.from(context).inflate(R.layout.view_event_reveal_box, this, true)
        mainGif = root.findViewById(R.id.mainGif)
        detailContainer = root.findViewById(R.id.detailContainer)
        closeButton = root.findViewById(R.id.iv_close)

        mainGif.setOnClickListener{
            toggle()
        }
        closeButton.setOnClickListener {
            closeListener?.invoke()
        }
    }

    /**
     * Only stores the map. Views that are already shown are not rebuilt; the map takes effect on
     * the next expand.
     */
    fun setDetailGifs(gifs: Map<MallInfo, Int>) {
        detailGifs = gifs
    }

    fun setMainGif(resId: Int) {
        mainGif.setAnimation(resId)
        mainGif.playAnimation()
    }

    fun setOnCloseListener(onCloseListener: () -> Unit){
        closeListener = onCloseListener
    }

    fun setOnDetailClickListener(listener: (MallInfo) -> Unit) {
        detailClickListener = listener
    }


    private fun toggle() {
        if (!expanded) {
            expandDetails()
        } else {
            collapseDetails()
        }
        // The flag flips after the animation starts, so it records the state just animated toward.
        expanded = !expanded
    }

    private fun collapseDetails() {
        val childCount = detailContainer.childCount

        // Spacer views are children too, so they slide and fade along with the animations, and
        // each child removes itself when its animation ends.
        for (i in 0 until childCount) {
            val detailView = detailContainer.getChildAt(i)

            detailView.animate()
                .translationY(200f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    removeDetailView(detailView)
                }.start()
        }
    }

    private fun removeDetailView(detailView: View) {
        detailContainer.removeView(detailView)
    }

    private fun expandDetails() {
        // Clearing first drops any leftover children, so repeated expands do not stack duplicate
        // items.
        detailContainer.removeAllViews()

        detailGifs.onEachIndexed { index, entry ->
            run {
                // At density 2.0 the padding becomes 16px, each item becomes 160x160px and the top
                // margin becomes 12px.
                val padding = 8.dpToPx()

                val detailGif = LottieAnimationView(context).apply {
                    layoutParams = LayoutParams(80.dpToPx(), 80.dpToPx()).also {
                        // The first item gets no top margin, and later items are spaced 6dp apart.
                        if (index > 0) {
                           it.topMargin = 6.dpToPx()
                        }
                    }.apply {
                        // LayoutParams has no setPadding, so this call reaches the enclosing
                        // animation view. gravity, however, sets the LinearLayout layout
                        // parameter.
                        setPadding(padding, 0, padding, padding)
                        gravity = Gravity.CENTER
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // These start values equal the end values used by collapseDetails, so an item
                    // enters from where an exiting one finishes.
                    translationY = 200f
                    scaleX = 0.8f
                    scaleY = 0.8f
                    alpha = 0f

                    setOnClickListener{
                        handleDetailClick(entry, it)
                    }
                    setAnimation(entry.value)
                    // The item loops without end until it is removed from the container.
                    repeatCount = ValueAnimator.INFINITE
                    playAnimation()

                }

                // A 10dp spacer is placed before every item. It is added without an entry
                // animation.
                val lineView = View(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 10.dpToPx())
                }

                detailContainer.addView(lineView)
                detailContainer.addView(detailGif)

                detailGif.animate()
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setInterpolator(OvershootInterpolator())
                    .setDuration(500)
                    .start()
            }
        }
    }

    private fun handleDetailClick(
        entry: Map.Entry<MallInfo, Int?>,
        view: View?
    ) {
        detailClickListener?.invoke(entry.key)
    }
}

/**
 * Multiplies by the system display density and truncates. For example, 80 at density 2.75 gives
 * 220px, and 6 at density 1.5 gives 9px.
 */
fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}
