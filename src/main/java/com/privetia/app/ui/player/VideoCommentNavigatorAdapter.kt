/*
 * Builds the two tabs, video and comments, for viewPager1, with an orange line indicator.
 * Selecting a tab changes the colour of the comment-count text.
 */
package com.privetia.app.ui.player

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.animation.AccelerateInterpolator

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class VideoCommentNavigatorAdapter(
    private val count: Int,
    private val activity: VideoPlayerActivity4
) : CommonNavigatorAdapter() {

    /**
     * The count comes from the caller, but the titles handle only index 0 and every other index as
     * the comment tab.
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
        val title = object : SimplePagerTitleView(context) {
            override fun onDeselected(index: Int, totalCount: Int) {
                super.onDeselected(index, totalCount)
                // Deselected tabs stay bold too, so both states look the same apart from colour.
                setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            }

            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)
                setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                // 0x66ffffff is white at alpha 0x66, the same colour as normalColor. The count is
                // dimmed while the video tab is selected and turns white for any other tab.
                if (index == 0) {
                    activity.mBinding.tvCommentCount.setTextColor(0x66ffffff)
                } else {
                    activity.mBinding.tvCommentCount.setTextColor(Color.WHITE)
                }
            }
        }
        // The padding differs by tab: the video tab gets 10 dp on both sides and the comment tab
        // only on the right. The spaces inside the two labels are kept as they stand.
        if (index == 0) {
            title.text = " 视频  "
            title.setPadding(UIUtil.dip2px(context, 10.0), 0, UIUtil.dip2px(context, 10.0), 0)
        } else {
            title.text = " 评论"
            title.setPadding(0,0,UIUtil.dip2px(context, 10.0),0)

        }
        title.textSize = 16f
        // The normal and selected colours differ only in alpha, from 0x66 to fully opaque.
        title.normalColor = Color.parseColor("#66ffffff")
        title.selectedColor = Color.parseColor("#ffffff")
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
        // This targets viewPager1, not the viewPager that the episode tabs drive.
        activity.mBinding.viewPager1.currentItem = index
    }
}
