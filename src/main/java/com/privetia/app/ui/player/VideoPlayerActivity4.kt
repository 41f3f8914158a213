/*
 * Holds the episode list, danmaku map and play position that the controller, page adapters and
 * helper classes read and change. The movie request from initData answers in createObserver, which
 * fills the list, rebuilds the pages and tabs, picks the starting episode and calls
 * resetPlaybackState. playAt and the end of a cast go through that same method. Progress reaches
 * onProgress through PlayerController.setProgress and is kept in playProgress for the floating
 * hand-off, the cast start and the danmaku. Listeners registered in initData are removed in
 * onDestroy.
 */
package com.privetia.app.ui.player

import android.app.Dialog
import android.app.PictureInPictureParams
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jsj.library.base.activity.BaseVMActivity
import com.privetia.app.R
import com.privetia.app.adapter.ScreenAdapter
import com.privetia.app.common.HomeWatcher
import com.privetia.app.common.LeCastManager
import com.privetia.app.common.LeCastManager.LeCastEventType
import com.privetia.app.common.listener.LeCastEventListener
import com.privetia.app.databinding.ActivityVideoPlayer4Binding
import com.privetia.app.databinding.ViewProjectionFullscreenPopBinding
import com.privetia.app.model.MovieDetailBean
import com.privetia.app.model.PlayBackBean
import com.privetia.app.model.PlayResourceItemBean
import com.privetia.app.ui.player.floating.FloatingManager
import com.privetia.app.viewmodel.VideoPlayerViewModel
import com.privetia.app.widget.dialog.ScreenSelectDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import xyz.doikki.videocontroller.delegate.PlayLoadingAnimation
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * The player screen of a movie (intent extra "id"; the floating window adds "url" and "progress", the episode and ms to
 * start at): plays its episodes, in pages of [PAGE_SIZE] below the player,
 * with danmaku, speeds, skip-intro, casting of the current episode and the hand-off to the floating window.
 */
class VideoPlayerActivity4 : BaseVMActivity<VideoPlayerViewModel, ActivityVideoPlayer4Binding>() {
    companion object {
        const val PAGE_SIZE = 50
    }

    /**
     * Replaced whole by the movie observer; its indices are the positions kept in the view model's
     * playPosition.
     */
    val playItemList = mutableListOf<PlayResourceItemBean>()

    /** Danmaku by the second (as text) they belong to. */
    val barrageMap = HashMap<String, MutableList<String>>()
    /**
     * Set in initData; any use before that throws, as with every lateinit property.
     */
    lateinit var controller: PlayerController

    /** Where the current episode stands (ms). */
    var playProgress = 0
    /**
     * Applied again each time the player reaches the prepared state, so it carries over episode
     * changes and releases.
     */
    var playbackSpeed = 1f

    /** How much of an episode's start is skipped (ms); where the starting episode is to begin. */
    private var skipIntro = 0
    /**
     * Chosen by resetPlaybackState: playProgress when above 0, otherwise skipIntro; 0 means no
     * seek.
     */
    private var startAt = 0
    private var movie = MovieDetailBean()
    private val homeWatcher by lazy { HomeWatcher(this) }
    private val mobileNetworkCallback by lazy { MobileNetworkCallback(this) }
    private val maxDanmakuSecond = MaxDanmakuSecondProvider(this)
    private val sendAction by lazy { ToggleDanmakuAction(mBinding, this) }
    private var castPop: Dialog? = null
    /**
     * Kept in a field so onDestroy removes the same instance it added.
     */
    private val castListener = LeCastEventListener { onCastEvent(it.type) }

    /** 103: the mobile-network notice has been shown long enough. */
    val uiHandler = Handler(Looper.getMainLooper()) {
        if (it.what == 103) mBinding.tvLoading.visibility = View.GONE
        // Returns true, so every message counts as handled, including ones with other codes.
        true
    }

    override fun getRootLayout(): View {
        mBinding = ActivityVideoPlayer4Binding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        super.initData()
        mRootView.hideTitleBar()
        controller = PlayerController(this)
        mBinding.detailPlayer.setVideoController(controller)
        mBinding.detailPlayer.addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // Only the prepared state matters: the speed and the start seek wait until the new
                // source is ready.
                if (playState != BaseVideoView.STATE_PREPARED) return
                mBinding.detailPlayer.speed = playbackSpeed
                if (startAt > 0) mBinding.detailPlayer.seekTo(startAt.toLong())
            }
        })
        // The page count rounds up: 120 episodes give (120 + 49) / 50 = 3 pages, and 0 episodes
        // give none.
        mBinding.viewPager.adapter = PageAdapter({ (playItemList.size + PAGE_SIZE - 1) / PAGE_SIZE },
            { RecyclerView(it.context).apply { layoutManager = GridLayoutManager(it.context, 5) } }) { view, page ->
            val from = page * PAGE_SIZE
            // Page 2 of 120 episodes covers subList(100, min(150, 120)), i.e. episodes 100 to 119.
            val names = playItemList.subList(from, minOf(from + PAGE_SIZE, playItemList.size)).map { it.name.orEmpty() }
            (view as RecyclerView).adapter = ScreenAdapter(names.toMutableList(), mViewModel.playPosition - from).apply {
                // Grid taps are page-relative, so the page start is added back. The adapter above
                // was given the playing episode's offset in the page: 23 on page 1 for episode 73,
                // and -27 on page 2.
                setOnItemClickListener { _, _, position -> playAt(from + position) }
            }
        }
        follow(mBinding.playlistIndicator, mBinding.viewPager, PageSelectCallback(this))
        // Two fixed pages, each a single TextView: page 0 holds the movie info, page 1 every
        // danmaku, with all seconds flattened together.
        mBinding.viewPager1.adapter = PageAdapter({ 2 }, { TextView(it.context).apply { setTextColor(Color.WHITE); setPadding(40, 24, 40, 24) } }) { view, page ->
            (view as TextView).text = if (page == 0) getString(R.string.player_info, movie.movie_name, playItemList.size)
            else barrageMap.values.flatten().joinToString("\n")
        }
        follow(mBinding.videoCommentIndicator, mBinding.viewPager1)
        setNavigator(mBinding.videoCommentIndicator, VideoCommentNavigatorAdapter(2, this), mBinding.viewPager1)
        mBinding.speedView.setCallback(SpeedChangeCallback(mBinding.speedView, this))
        // Tag 1 means danmaku are shown; the click handler flips it between 1 and 0.
        mBinding.ivDanmakuControl.tag = 1
        homeWatcher.setOnHomePressedListener(HomeListener().also { it.activity = this })
        homeWatcher.startWatch()
        LeCastManager.addEventListener(castListener)
        LeCastManager.setOnProgressUpdateListener { position, duration -> controller.showCastProgress(position, duration) }
        // Registered here and unregistered in onDestroy.
        getSystemService(ConnectivityManager::class.java).registerNetworkCallback(NetworkRequest.Builder().build(), mobileNetworkCallback)
        mViewModel.requestMovie(intent.getStringExtra("id").orEmpty())
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.movie.observe(this) {
            movie = it
            playItemList.clear()
            playItemList.addAll(it.play_list)
            mBinding.viewPager.adapter?.notifyDataSetChanged()
            mBinding.viewPager1.adapter?.notifyItemChanged(0)
            // Built after notifyDataSetChanged, so the tab count is the new page count.
            setNavigator(mBinding.playlistIndicator, PlaylistNavigatorAdapter(mBinding.viewPager.adapter!!.itemCount, this), mBinding.viewPager)
            // The floating window's URL picks the episode; no URL or no match gives -1, which is
            // raised to the first episode.
            mViewModel.setPlayPosition(playItemList.indexOfFirst { item -> item.url == intent.getStringExtra("url") }.coerceAtLeast(0))
            // The progress extra is text in ms; when it is absent the episode starts from
            // skipIntro through resetPlaybackState.
            playProgress = intent.getStringExtra("progress")?.toInt() ?: 0
            resetPlaybackState()
        }
    }

    override fun setListener() {
        super.setListener()
        mBinding.tvSkipIntro.setOnClickListener { showSkipDialog(false) }
        mBinding.tvEpisodes.setOnClickListener {
            ScreenSelectDialog(this, playItemList.map { it.name.orEmpty() }, mViewModel.playPosition, SelectItemClickListener(this))
                .apply { setOnDismissListener { ResourceListDismissAction() } }.show()
        }
        mBinding.tvFloating.setOnClickListener { lifecycleScope.launch { skipAfterDelay() } }
        // The same button ends a running cast or opens the pin popup.
        mBinding.tvCast.setOnClickListener { if (LeCastManager.getIsConnect()) LeCastManager.exit() else showCastPop() }
        mBinding.tvSendDanmaku.setOnClickListener { sendAction() }
        mBinding.ivDanmakuControl.setOnClickListener {
            // Off leaves the button at 40% alpha and hides the danmaku line.
            it.tag = if (it.tag == 1) 0 else 1
            it.alpha = if (it.tag == 1) 1f else 0.4f
            mBinding.tvDanmaku.visibility = if (it.tag == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Forwards page selections from the pager to the indicator, running onPage first; scroll
     * offsets are not forwarded.
     */
    private fun follow(indicator: MagicIndicator, pager: ViewPager2, onPage: (Int) -> Unit = {}) {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPage(position)
                indicator.onPageSelected(position)
            }
        })
    }

    private fun setNavigator(indicator: MagicIndicator, adapter: CommonNavigatorAdapter, pager: ViewPager2) {
        // A fresh navigator on each call; the indicator is then told the pager's current page so
        // the selected tab matches it.
        indicator.navigator = CommonNavigator(this).also { it.adapter = adapter }
        indicator.onPageSelected(pager.currentItem)
    }

    /**
     * Integer division: episodes 0 to 49 are page 0, and 73 is page 1.
     */
    fun getPageForPosition(position: Int) = position / PAGE_SIZE

    /** Plays episode [position]; for a page swipe (playType 2) it is the page, whose first episode plays unless the playing one is on it. */
    fun playAt(position: Int, playType: Int = 1) {
        // A page selection for the page that already holds the playing episode does nothing, so
        // that episode is not restarted.
        if (playType == 2 && getPageForPosition(mViewModel.playPosition) == position) return
        // Type 2 plays a page's first episode: page 2 gives 100, which must then exist in
        // playItemList.
        val index = if (playType == 2) position * PAGE_SIZE else position
        if (index !in playItemList.indices) return
        mViewModel.setPlayPosition(index)
        // A newly chosen episode starts from the intro skip, not from the old position.
        playProgress = 0
        resetPlaybackState()
    }

    /** Starts the current episode afresh from playProgress (from the end of the intro when that is 0). */
    fun resetPlaybackState() {
        val item = playItemList.getOrNull(mViewModel.playPosition) ?: return
        mBinding.overlay.visibility = View.GONE
        mBinding.tvTitle.text = getString(R.string.player_title, movie.movie_name, item.name)
        // With playProgress 0 and skipIntro 30000, the player seeks to 30 s once prepared.
        startAt = if (playProgress > 0) playProgress else skipIntro
        mBinding.detailPlayer.release()
        mBinding.detailPlayer.setUrl(item.url.orEmpty())
        // While casting, only the receiver gets the new episode; the released local player stays
        // idle.
        if (!LeCastManager.getIsConnect()) mBinding.detailPlayer.start()
        LeCastManager.playNewOne(item.url)
        // Redraws the grid pages so the highlight follows the episode, then shows the page holding
        // it.
        mBinding.viewPager.adapter?.notifyDataSetChanged()
        mBinding.viewPager.currentItem = getPageForPosition(mViewModel.playPosition)
    }

    /** The receivers' popup: none is found by searching here, so the receiver is named by the pin code it shows. */
    private fun showCastPop() {
        val pop = ViewProjectionFullscreenPopBinding.inflate(layoutInflater)
        val pin = pop.root.findViewById<EditText>(R.id.et_pin)
        pop.tvNodata.visibility = View.VISIBLE
        pop.ivClose.setOnClickListener { castPop?.dismiss() }
        pop.root.findViewById<View>(R.id.tv_connect).setOnClickListener {
            // The receiver starts at the local position in whole seconds: 125400 ms sends 125.
            LeCastManager.setStartPosition(playProgress / 1000)
            LeCastManager.getPin(pin.text.toString().trim())
        }
        castPop = Dialog(this).apply {
            setContentView(pop.root)
            show()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /** A push to the receiver closes the popup and stops local playback; the end of the link brings it back where the cast was. */
    private fun onCastEvent(type: LeCastEventType) {
        when {
            type == LeCastEventType.LOADING -> {
                castPop?.dismiss()
                mBinding.detailPlayer.release()
                // The button text switches to the stop label, matching the click handler that ends
                // the cast while connected.
                mBinding.tvCast.setText(R.string.player_cast_stop)
            }
            type == LeCastEventType.PLAY_STARTED -> controller.setPlayState(BaseVideoView.STATE_PLAYING)
            // A stop counts as the end of the cast only once disconnected; resetPlaybackState then
            // starts from playProgress, which the cast reports kept current.
            type == LeCastEventType.PLAY_STOPPED && !LeCastManager.getIsConnect() -> {
                mBinding.tvCast.setText(R.string.player_cast)
                resetPlaybackState()
            }
        }
    }

    /** Called each second of playback: keeps playProgress and shows that second's danmaku. */
    fun onProgress(position: Int) {
        playProgress = position
        // Integer division gives the key text: 12345 ms gives "12", the same key sendDanmaku
        // builds.
        val second = position / 1000L
        // Past the second returned by maxDanmakuSecond, the line is blank.
        mBinding.tvDanmaku.text = if (second <= maxDanmakuSecond()) barrageMap["$second"]?.joinToString("\n").orEmpty() else ""
    }

    /** Sends the typed danmaku: it belongs to the current second and shows at once. */
    fun sendDanmaku() {
        val text = mBinding.etDanmaku.text.toString().trim()
        if (text.isEmpty()) return
        // Creates the second's list on first use.
        val messages = barrageMap.getOrPut("${playProgress / 1000}") { mutableListOf() }
        messages += text
        mBinding.etDanmaku.setText("")
        mBinding.tvDanmaku.text = messages.joinToString("\n")
        // The counter totals the messages across all seconds.
        mBinding.tvCommentCount.text = barrageMap.values.sumOf { it.size }.toString()
        // Refreshes the danmaku page of the lower pager.
        mBinding.viewPager1.adapter?.notifyItemChanged(1)
    }

    /**
     * Minutes are not wrapped: 125000 gives 02:05, and 3725000 gives 62:05.
     */
    fun formatTime(ms: Int) = "%02d:%02d".format(ms / 60_000, ms / 1000 % 60)

    /** The skip-intro setting: a seek bar (up to 3 minutes) that shows its time; OK keeps the choice. */
    fun showSkipDialog(fullScreen: Boolean): AlertDialog {
        // The choice lives in a holder so the seek listener can change it and OK can read it;
        // cancelling leaves skipIntro as it was.
        val chosen = Ref.IntRef().apply { element = skipIntro }
        val time = TextView(this).apply { text = formatTime(skipIntro) }
        val bar = SeekBar(this).apply { max = 180_000; progress = skipIntro }
        // Full screen and windowed use different listener classes; both get the holder and the
        // time label.
        bar.setOnSeekBarChangeListener(if (fullScreen) FullScreenSkipSeekListener(chosen, time, this) else SkipSeekListener(chosen, time, this))
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(time)
            addView(bar)
        }
        return AlertDialog.Builder(this).setTitle(R.string.player_skip_intro).setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> skipIntro = chosen.element }.show()
    }

    /** Shows a notice over the player ([type] NORMAL: at once, the only way there is). */
    fun showLoading(@Suppress("UNUSED_PARAMETER") type: PlayLoadingAnimation, msg: String) {
        mBinding.tvLoading.text = msg
        mBinding.tvLoading.visibility = View.VISIBLE
    }

    fun getSpeedController() = controller

    fun enterPip() {
        // Picture-in-picture needs API 26; older devices do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }

    /** Hands the current episode and its position to the floating window and closes the screen. */
    fun saveToFloatingAndFinish() {
        // Sends the movie id, the current episode's URL (null when the position is out of range)
        // and playProgress in ms.
        FloatingManager.show(this, PlayBackBean(movie.id, playItemList.getOrNull(mViewModel.playPosition)?.url), playProgress)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // isInPictureInPictureMode needs API 24, and the short-circuit keeps older devices from
        // calling it; in picture-in-picture mode, playback goes on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode) mBinding.detailPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.detailPlayer.resume()
    }

    override fun onBackPressed() {
        // The player handles back first, for example to leave full screen; only when it does not
        // handle it does the screen close.
        if (!mBinding.detailPlayer.onBackPressed()) super.onBackPressed()
    }

    override fun onDestroy() {
        homeWatcher.stopWatch()
        LeCastManager.removeEventListener(castListener)
        getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(mobileNetworkCallback)
        // Drops pending messages such as 103, so none of them touches the views after destruction.
        uiHandler.removeCallbacksAndMessages(null)
        mBinding.detailPlayer.release()
        super.onDestroy()
    }

    /** Pages made by [create] and filled by [bind]. */
    private class PageAdapter(
        private val count: () -> Int,
        private val create: (ViewGroup) -> View,
        private val bind: (View, Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the count function on each call, so notifyDataSetChanged picks up a changed
         * episode list.
         */
        override fun getItemCount() = count()

        /**
         * Each page is made to fill the pager, as ViewPager2 requires of its item views.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            create(parent).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }) {}

        /**
         * Binding is passed to the given function, so one class serves both the episode grids and
         * the info and danmaku text pages.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, position)
    }
}
