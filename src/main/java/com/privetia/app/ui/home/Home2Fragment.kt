/*
 * Home screen fragment that builds a ViewPager2 of tab pages from a cached app config and pairs it
 * with a PagerSlidingTabStrip. It also runs a search box with a random hint and an event box
 * driven by LiveData. Tabs are built by setupTabs, which is reached through initTabs (at data load
 * or on a recommend update) or from the InitialViewModel tab list. Index 0 becomes a
 * Recommend2Fragment and every other index a MoiveListFragment carrying that tab's id.
 * getRootLayout must run before setupTabs and the observers, since it assigns newsPager and
 * tabStrip, which both use. The fragments list is shared state: it is both the adapter's page list
 * and the lookup used when the selected tab is tapped again.
 */
package com.privetia.app.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.jsj.library.base.fragment.BaseFragment
import com.jsj.library.util.LogUtil
import com.jsj.library.util.MMKVUtil
import com.privetia.app.App
import com.privetia.app.R
import com.privetia.app.adapter.Fragment2StateAdapter
import com.privetia.app.common.reduceDragSensitivity
import com.privetia.app.databinding.FragmentHome2Binding
import com.privetia.app.dkplayer.util.preload.PreloadManager
import com.privetia.app.ext.setOnDebouncedClickListener
import com.privetia.app.model.MallInfo
import com.privetia.app.model.RankingItemBean
import com.privetia.app.model.TabTitleBean
import com.privetia.app.router.Router
import com.privetia.app.ui.chasingDrama.ChaseDramaActivity
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.config.POINTS_MALL_URL
import com.privetia.app.utils.getColor
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.HomeViewModel
import com.privetia.app.viewmodel.InitialViewModel
import com.privetia.app.widget.PagerSlidingTabStrip
import java.util.ArrayList
import java.util.concurrent.ThreadLocalRandom

class Home2Fragment : BaseFragment<HomeViewModel, FragmentHome2Binding>() {

    /**
     * Invoked when a point-mall detail is tapped while MMKVUtil.isLogin() is false; assigned
     * through setListener(listener).
     */
    internal var listener: (() -> Unit)? = null
    /**
     * lateinit and assigned in getRootLayout, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var newsPager: ViewPager2
    lateinit var tabStrip: PagerSlidingTabStrip

    /**
     * Page list handed to Fragment2StateAdapter; positions match the tab list, so onSecondTabClick
     * can map pager.currentItem to a page.
     */
    private val fragments = mutableListOf<Fragment>()
    private lateinit var fragmentAdapter: Fragment2StateAdapter

    /** 当前使用的顶部 tab 列表 */
    private var tabList: MutableList<TabTitleBean> = mutableListOf()

    /**
     * Maps each open mall item to the raw gif resource shown for it in the event box.
     */
    private val detailGifs = mutableMapOf<MallInfo, Int>()


    companion object {
        fun newInstance(): Home2Fragment = Home2Fragment()
    }

    /**
     * Builds an explicit intent to SearchActivity with the search box's current hint as the
     * "keyword" extra, or an empty string when the hint is null.
     */
    private fun openSearchActivity(fragment: Home2Fragment, view: View) {
        val intent = Intent().apply {
            setClass(fragment.mActivity, SearchActivity::class.java)
            putExtra("keyword", fragment.mBinding.searchEt.hint?.toString().orEmpty())
        }
        fragment.startActivity(intent)
    }

    /** 从CacheUtil.appConfigCache里获取顶部tab列表，已有fragment时不再处理 */
    private fun initTabs() {
        val tabCache = CacheUtil.appConfigCache
        // Once fragments holds pages, later calls such as those from each mRecommendData update
        // leave the tab bar as it is; only the tab list observer rebuilds it.
        if (fragments.isNotEmpty()) return

        // With no cached config nothing is built, and the pager has no adapter until a later call
        // finds the cache.
        if (tabCache != null) {

            tabList = tabCache.data.index_top_nav
            setupTabs(tabList)

        }
    }


    /** 使用新的tablist来刷新界面tab栏 */
    private fun setupTabs(newTabList: List<TabTitleBean>) {
        // Clearing first makes a rebuild replace the pages rather than append to them, and titles
        // is filled alongside so titles[i] always names fragments[i].
        fragments.clear()
        val titles = mutableListOf<String>()
        newTabList.indices.forEach { index ->
            // 按标签查找已存在的 Fragment
            val tag = "fragment_$index"
            // Reuses a page already held by the activity's fragment manager under the tag
            // "fragment_<index>" (for index 2 the tag is "fragment_2"), keeping that page's
            // earlier arguments.
            var frag = activity?.supportFragmentManager?.findFragmentByTag(tag)

            if (frag == null) {
                // 如果 Fragment 不存在，创建新的实例
                frag = if (index == 0) {
                    Recommend2Fragment.newInstance()
                } else {
                    MoiveListFragment().apply {
                        arguments = Bundle().apply {
                            // The tab's id is stored as a string under "index", together with
                            // fixed defaults for sort, filters, page 1 and page size 21.
                            putString(
                                "index",
                                newTabList[index].id.toString()
                            )
                            putString("sort", "by_default")
                            putString("class", "\u7c7b\u578b")
                            putString("area", "\u5730\u533a")
                            putString("year", "\u5e74\u4efd")
                            putInt("page", 1)
                            putInt("pagesize", 21)
                        }
                    }
                }
            }
            fragments.add(frag)
            titles.add(newTabList[index].name)
        }
        // A new adapter is created on each rebuild, so the pager drops its old pages and shows the
        // new list.
        fragmentAdapter = Fragment2StateAdapter(activity, fragments)
        newsPager.adapter = fragmentAdapter
        // Keeps up to 3 pages on each side of the current one alive, so nearby tabs keep their
        // state while the user swipes.
        newsPager.offscreenPageLimit = 3
        tabStrip.setTitles(titles)
        // If attaching the pager to the tab strip throws, the exception is printed and setup
        // continues instead of crashing.
        try {
            tabStrip.viewPager = newsPager
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getRootLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentHome2Binding.inflate(inflater, container, false)
        // The top bar is pushed down by the status bar height because onResume makes the window
        // full screen without fitting system windows.
        val realStatusBarHeight = getStatusBarHeightInPixels(requireContext())
        (mBinding.mmmmtop.layoutParams as RelativeLayout.LayoutParams).setMargins(
            0,
            realStatusBarHeight,
            0,
            0
        )
        newsPager = mBinding.viewPager.apply { reduceDragSensitivity() }
        tabStrip = mBinding.tabs
        tabStrip.setTextColor(getColor("KEY_HOME2Frag_txt_color"))
        tabStrip.setSelectedTextColor(getColor("KEY_HOME2Frag_txtselected_color"))
        // A tap on the tab that is already selected is routed to onSecondTabClick.
        tabStrip.setSecondClickListener { view -> onSecondTabClick(this, view) }
        // 搜索框提示随机显示一个热搜词
        val cacheTipList = CacheUtil.searchHotKey
        // Setting the hint is queued on the view's message queue; when the hot-word list is empty,
        // the layout's own hint stays.
        if (cacheTipList.isNotEmpty()) mBinding.searchEt.post {
            showRandomSearchHint(cacheTipList, this)
        }
        mBinding.searchEt.setOnClickListener { view -> openSearchActivity(this, view) }

        return mBinding.root
    }

    /**
     * Returns the top inset in pixels from the decor view's root insets. These are null until the
     * view is attached, or when the context is not an Activity, and in that case the platform
     * "status_bar_height" dimen is used instead, or 0 if that resource is absent.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeightInPixels(context: Context): Int {
        // 方法1：从 Activity 的 decorView 获取 WindowInsets
        val decorView = (context as? Activity)?.window?.decorView
        val rootInsets =
            decorView?.rootWindowInsets
        if (rootInsets != null) {
            return rootInsets.systemWindowInsetTop // Returns height in pixels
        }

        // 方法2：备用方案，从资源中获取默认的状态栏高度
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Tabs are built from the cache first, then the view model requests are started, with the post
     * preload asking for page 1 with 10 items.
     */
    override fun initData() {
        initTabs()
        mViewModel.checkLotteryStatus()
        mViewModel.requestShareInfoData(0)
        mViewModel.requestPreloadPost(1, 10)
    }

    override fun lazyLoadData() {
        loadRecommendData()
    }

    /** 加载首页recommend子界面的动态数据 */
    private fun loadRecommendData() {
        // 先从缓存中获取首页数据，缓存为空再去请求网络
        val homeData = CacheUtil.homeRecommdCache?.data
        // Non-empty cached data is pushed to AppConfigModel and no request is made; null or empty
        // data falls through to requestRecommend(true, {}).
        if (!homeData.isNullOrEmpty()) {
            AppConfigModel.setRecommendData(homeData)
            return
        }
        mViewModel.requestRecommend(true, {})
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    private val initialViewModel by viewModels<InitialViewModel>()

    override fun createObserver() {
        // Each non-null post list received is passed to PreloadManager to preload the first
        // videos.
        mViewModel.postList.observe(viewLifecycleOwner) { posts ->
            posts?.let { PreloadManager.getInstance(requireContext()).preloadInitialVideo(it) }
        }
        mViewModel.mallInfo.observe(viewLifecycleOwner) { data ->
            val list = data ?: run {
                mBinding.eventBox.visibility = View.GONE
                return@observe
            }
            // The box is shown only when at least one item is open; otherwise it is hidden.
            if (list.any { it.isOpen }) {
                mBinding.eventBox.visibility = View.VISIBLE
                mBinding.eventBox.setMainGif(R.raw.mh_welfare)
                // Rebuilt from each update, so a mall item that closes loses its gif.
                detailGifs.clear()
                list.forEach {
                    if (it.isOpen) {
                        // Type "point_mall" gets the point mall gif and any other open type gets
                        // the spin gif, so [point_mall open, spin closed] yields one entry.
                        detailGifs[it] =
                            if (it.type == "point_mall") R.raw.mh_point_mall else R.raw.mh_spin
                    }
                    mBinding.eventBox.setDetailGifs(detailGifs)
                }
                mBinding.eventBox.setOnCloseListener {
                    mBinding.eventBox.visibility = View.GONE
                }
                mBinding.eventBox.setOnDetailClickListener {
                    // A point mall item opens only when the user is logged in, using
                    // POINTS_MALL_URL if its url is empty; a logged-out tap invokes listener
                    // instead. Other types open their own url with an empty title and sharing
                    // enabled.
                    if (it.type == "point_mall") {
                        if (MMKVUtil.isLogin()) Router.openIntegralGoodsWeb(
                            requireContext(),
                            "积分商城",
                            url = if (it.type == "point_mall" && it.url.isEmpty()) POINTS_MALL_URL
                            else it.url
                        )
                        else listener?.invoke()
                    } else {
                        Router.openIntegralGoodsWeb(
                            requireContext(),
                            title = "",
                            url = it.url,
                            needShare = true
                        )
                    }
                }
            } else {
                mBinding.eventBox.visibility = View.GONE
            }
        }
        // Moves the pager to the index posted by the view model, which relies on newsPager already
        // being assigned.
        mViewModel.currentTabIndex.observe(this) {
            newsPager.currentItem = it
            LogUtil.d("newsPager.currentItem", it.toString())
        }
        // Turning children mode on reloads the tab list and the app config; the tab list observer
        // then sets the flag back to false.
        App.eventViewModelInstance.isChildrenMode().observe(this) { data ->
            if (data) {
                initialViewModel.getTabList()
                initialViewModel.requestAppConfig()
            }
        }

        // A new app config only triggers a recommend request; the config data itself is not read
        // here.
        initialViewModel.appConfigData.observe(this) { data ->
            mViewModel.requestRecommend(false)
        }
        // Non-null recommend data is published, and initTabs is retried, which builds tabs only if
        // none exist yet.
        mViewModel.mRecommendData.observe(this) {
            if (it != null) {
                AppConfigModel.setRecommendData(it)
                initTabs()
            }
        }

        App.eventViewModelInstance.refreshHistoryData.observe(this) { refresh ->
            if (refresh) {
                mViewModel.requestRecommend(false, refreshHistoryData = true)
                // Resetting the flag after the request keeps the same true value from triggering
                // another refresh.
                App.eventViewModelInstance.refreshHistoryData.value = false
            }
        }
        // tab列表更新时重建tab
        initialViewModel.tabList.observe(viewLifecycleOwner) { newTabs ->
            LogUtil.d("UPDATE AGAIN")
            // A null list is ignored; otherwise the tabs are rebuilt and children mode is reset to
            // false, so the children mode observer does not reload again.
            newTabs?.let {
                setupTabs(newTabs)
                App.eventViewModelInstance.isChildrenMode().value = false
            }
        }
    }

    override fun setListener() {
        super.setListener()
        mBinding.zhuinima.setOnDebouncedClickListener {
            activity?.startActivity(Intent(requireContext(), ChaseDramaActivity::class.java))
        }
    }

    /**
     * Lambda overload that stores the login callback; it is separate from the no-argument
     * setListener override above.
     */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    // 再次点击当前tab时，列表页滚动到顶部
    private fun onSecondTabClick(fragment: Home2Fragment, view: View) {
        LogUtil.d("SECOND_CLICK")
        val pager = fragment.newsPager
        val currentIndex = pager.currentItem
        // Page 0 is skipped, and other pages scroll to the top only if the as? cast finds a
        // MoiveListFragment, since the cast yields null otherwise.
        if (currentIndex == 0) return
        val currentFragment = fragment.fragments[currentIndex] as? MoiveListFragment
        currentFragment?.scrollToTop()
    }

    /** 随机显示搜索框的热搜提示词 */
    private fun showRandomSearchHint(cacheTipList: ArrayList<RankingItemBean>, fragment: Home2Fragment) {
        // nextInt(size) picks an index in 0 until size (size 5 gives 0 to 4); the caller checks
        // the list is not empty because nextInt(0) throws.
        val word = cacheTipList[ThreadLocalRandom.current().nextInt(cacheTipList.size)].word
        fragment.mBinding.searchEt.hint = word
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden flag is inverted so that onVisibleChanged receives true when the fragment is
        // shown.
        onVisibleChanged(hidden.not())
    }

    private fun onVisibleChanged(isVisible: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Full screen immersive settings are reapplied on each resume with navigation bar handling
        // off; getRootLayout offsets the top bar to suit this.
        ImmersionBar.with(this).fitsSystemWindows(false).navigationBarEnable(false)
            .fullScreen(true).init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
