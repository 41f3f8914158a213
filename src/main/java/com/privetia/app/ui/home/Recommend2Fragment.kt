/*
 * Builds its views in code: a banner of fixed height above a RecyclerView that snaps one row at a
 * time. A single ExoSocialVideoView moves between rows. Whenever scrolling stops, or a new list
 * arrives, playVisible detaches and releases it, points it at the snapped row's video and starts
 * it inside that row. playing records the row in use, so settling again on the same row does
 * nothing. The player pauses and resumes with the fragment and is released with the view.
 */
package com.privetia.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jsj.library.network.ResultState
import com.privetia.app.App
import com.privetia.app.adapter.RecommdCarouselAdapter
import com.privetia.app.dkplayer.util.preload.PreloadManager
import com.privetia.app.model.HomeRecemdItemBean
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.ListViewItemListener
import com.privetia.app.videolist.adapter.AliyunRecyclerViewAdapter
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.HomeViewModel
import com.privetia.app.widget.ShareDialog
import com.privetia.app.widget.videoview.ExoSocialVideoView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * The recommendation tab: the recommendations in AppConfigModel as a banner, renewed when they are refreshed, and the
 * short videos under it, one a page; the one in view plays through the preloader, which caches the ones after it.
 */
class Recommend2Fragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = Recommend2Fragment()
    }

    private lateinit var banner: Banner<HomeRecemdItemBean, RecommdCarouselAdapter>
    private lateinit var videoList: RecyclerView
    private lateinit var videoAdapter: AliyunRecyclerViewAdapter
    private lateinit var player: ExoSocialVideoView
    private val snapHelper = PagerSnapHelper()
    private val viewModel by viewModels<HomeViewModel>()
    /**
     * -1 means no row is playing yet.
     */
    private var playing = -1

    /**
     * Joins every group's list into one, skipping null lists.
     */
    private fun items() = AppConfigModel.recommendData.flatMap { it.list.orEmpty() }.toMutableList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        banner = Banner(requireContext())
        banner.setAdapter(RecommdCarouselAdapter(items())).setIndicator(CircleIndicator(requireContext()))
        // 220 dp in pixels; on a display density of 3.0 this is 660 px.
        val height = (220 * resources.displayMetrics.density).toInt()
        player = ExoSocialVideoView(requireContext())
        videoAdapter = AliyunRecyclerViewAdapter(requireContext())
        // Only action 1 is handled, and it opens the share dialog; other actions do nothing.
        videoAdapter.setItemListener(ListViewItemListener { _, action, _, _ -> if (action == 1) showShare() })
        videoList = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = videoAdapter
            // Snaps each fling to a single row, so findSnapView can later name the row to play.
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Waits for the list to settle, so a fling starts only the row it lands on.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) playVisible()
                }
            })
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(banner, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
            // Height 0 with weight 1 gives the list all the height the banner leaves.
            addView(videoList, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner.addBannerLifecycleObserver(viewLifecycleOwner)
        // The banner is refilled only when the event carries true.
        App.eventViewModelInstance.historyDataChanged.observe(viewLifecycleOwner) { if (it) banner.setDatas(items()) }
        viewModel.shortVideoDisplayData.observe(viewLifecycleOwner) { state ->
            if (state !is ResultState.Success) return@observe
            videoAdapter.setData(state.data.list.toMutableList())
            videoAdapter.notifyDataSetChanged()
            // Reset so the first row of a new list starts, even at the position that was playing
            // before.
            playing = -1
            // Posted so the RecyclerView lays out the new rows before findSnapView looks for one.
            videoList.post { playVisible() }
        }
        viewModel.requestShortVideoDisplayList(6, false)
    }

    /** Plays the video in view in its row, through the preloader's proxy, and queues the ones after it. */
    private fun playVisible() {
        // With no snapped row, as with an empty list, the current player is left as it is.
        val row = snapHelper.findSnapView(videoList.layoutManager) ?: return
        val position = videoList.getChildAdapterPosition(row)
        // NO_POSITION covers a row that is being removed or is not yet bound.
        if (position == playing || position == RecyclerView.NO_POSITION) return
        playing = position
        val preload = PreloadManager.getInstance(requireContext())
        (player.parent as? ViewGroup)?.removeView(player)
        player.release()
        player.setUrl(preload.getPlayUrl(videoAdapter.getVideoUrl(position)))
        (videoList.getChildViewHolder(row) as AliyunRecyclerViewAdapter.MyViewHolder).playerContainer.addView(player)
        player.start()
        // Queues every later row with its position; for example, at position 2 of 6 it queues 3, 4
        // and 5.
        for (i in position + 1 until videoAdapter.itemCount) preload.addPreloadTask(videoAdapter.getVideoUrl(i), i)
    }

    private fun showShare() = ShareDialog().apply { setShareInfoData(CacheUtil.getShareInfo()) }.show(childFragmentManager, "share")

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the fragment leaves the foreground; onResume continues it.
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        player.resume()
    }

    override fun onDestroyView() {
        // onCreateView makes a new player each time, so this one is released together with the
        // view that held it.
        player.release()
        super.onDestroyView()
    }
}
