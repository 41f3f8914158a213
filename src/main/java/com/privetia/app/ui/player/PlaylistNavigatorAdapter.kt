/*
 * Builds tabs for the episode picker, each tab covering 50 items of playItemList, with an orange
 * line indicator. Clicking a tab moves viewPager to that page.
 */
package com.privetia.app.ui.player

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PlaylistNavigatorAdapter(
    private val count: Int,
    private val activity: VideoPlayerActivity4
) : CommonNavigatorAdapter() {

    /**
     * The tab count comes from the caller and is not checked against the size of playItemList.
     */
    override fun getCount(): Int = count

    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            mode = LinePagerIndicator.MODE_WRAP_CONTENT
            lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
            startInterpolator = AccelerateInterpolator()
            setColors(Color.parseColor("#F54100"))
        }
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = PlaylistTitleView(context, activity).apply {
            textSize = 14f
            normalColor = Color.parseColor("#e6ffffff")
            selectedColor = Color.parseColor("#e6ffffff")
        }
        // Each tab covers 50 episodes. A list of 120 gives "1-50集", "51-100集" and "101-120集".
        val pageSize = 50
        title.setPadding(UIUtil.dip2px(context, 10.0), 0, UIUtil.dip2px(context, 10.0), 0)
        // The upper bound is capped at the list size, so the last tab may be shorter than 50. Tab
        // 0 uses the same result as the general formula with index 0.
        title.text = if (index == 0) {
            "1-${if (activity.playItemList.size <= pageSize) activity.playItemList.size else pageSize}集"
        } else {
            "${index * pageSize + 1}-${if (activity.playItemList.size <= (index + 1) * pageSize) activity.playItemList.size else (index + 1) * pageSize}集"
        }
        // Each time a title is built, this re-syncs viewPager to the page holding the current
        // playPosition, so rebuilding the tabs undoes a manual page change.
        activity.mBinding.viewPager
            .currentItem = activity.getPageForPosition(activity.mViewModel.playPosition)

        // A click only changes the page. The indicator follows through the pager.
        title.setOnClickListener {
            selectPage(activity, index, it)
        }

        return title
    }

    private fun selectPage(
        activity: VideoPlayerActivity4,
        index: Int,
        view: View?
    ) {
        activity.mBinding.viewPager.currentItem = index
    }
}
