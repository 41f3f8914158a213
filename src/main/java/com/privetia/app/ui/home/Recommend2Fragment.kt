package com.privetia.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.privetia.app.App
import com.privetia.app.adapter.RecommdCarouselAdapter
import com.privetia.app.model.HomeRecemdItemBean
import com.privetia.app.viewmodel.AppConfigModel
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/** The recommendation tab: the recommendations in AppConfigModel as a banner, renewed when they are refreshed. */
class Recommend2Fragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = Recommend2Fragment()
    }

    private lateinit var banner: Banner<HomeRecemdItemBean, RecommdCarouselAdapter>

    private fun items() = AppConfigModel.recommendData.flatMap { it.list.orEmpty() }.toMutableList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        banner = Banner(requireContext())
        banner.setAdapter(RecommdCarouselAdapter(items())).setIndicator(CircleIndicator(requireContext()))
        val height = (220 * resources.displayMetrics.density).toInt()
        return FrameLayout(requireContext()).apply { addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner.addBannerLifecycleObserver(viewLifecycleOwner)
        App.eventViewModelInstance.historyDataChanged.observe(viewLifecycleOwner) { if (it) banner.setDatas(items()) }
    }
}
