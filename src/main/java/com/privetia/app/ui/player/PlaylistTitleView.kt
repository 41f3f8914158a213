/*
 * Tab views for the episode-range indicator; both selection and deselection only trigger a
 * restyle, which compares each tab with the page of the playing episode.
 */
package com.privetia.app.ui.player

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** An episode-range tab; the range holding the playing episode is bold, whichever range is shown. */
class PlaylistTitleView(context: Context, private val activity: VideoPlayerActivity4) : SimplePagerTitleView(context) {
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        mark(index)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        mark(index)
    }

    private fun mark(index: Int) {
        // With PAGE_SIZE 50, playing episode 73 makes tab 1 bold whichever tab is selected.
        val playing = activity.getPageForPosition(activity.mViewModel.playPosition) == index
        setTypeface(Typeface.DEFAULT, if (playing) Typeface.BOLD else Typeface.NORMAL)
    }
}
