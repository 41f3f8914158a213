/*
 * Runs the app's launch screen: it plays a bundled splash video, picks a server route, points the
 * network globals at it, then loads server time, config, adverts and recommendations before a
 * countdown opens MainActivity2. Control flows from onCreate and onResume into checkUrl, which
 * fetches a UrlBean and hands it to cacheLogic; cacheLogic installs the API and asks for server
 * time, whose success leads to requestAppData. Recommendation results reach the mRecommendData
 * observer, which starts setSkipAd, and that ends in openMainActivity. The flags resumed,
 * configPending and pendingAppLoad are shared between lifecycle callbacks, observers and request
 * callbacks. Any failure goes through reportException and errorProcess to a route-switch dialog.
 */
package com.privetia.app.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.jsj.library.base.BaseApp
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.ext.toJson
import com.jsj.library.util.Constants
import com.jsj.library.util.LogUtil
import com.jsj.library.util.MMKVUtil
import com.jsj.library.util.NetworkUtil
import com.jsj.library.util.showToast
import com.jsj.library.util.image.GlideUtil
import com.privetia.app.R
import com.privetia.app.databinding.ActivitySplash2Binding
import com.privetia.app.model.UrlBean
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.setApi
import com.privetia.app.router.Router
import com.privetia.app.ui.router.RouterSwitchActivity
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.UIUtil
import com.privetia.app.utils.config.CHATROOM_WS
import com.privetia.app.utils.config.CONFIG_URL
import com.privetia.app.utils.config.HELP_URL
import com.privetia.app.utils.config.IS_TESTING
import com.privetia.app.utils.config.POINTS_MALL_URL
import com.privetia.app.utils.config.SERVER_URL
import com.privetia.app.utils.config.isTesting
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.HomeViewModel
import com.privetia.app.viewmodel.InitialViewModel
import com.privetia.app.viewmodel.UserViewModel
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Uses UserViewModel as the base view model type and also holds HomeViewModel and
 * InitialViewModel, so requests and observers span all three.
 */
class SplashActivity2 : BaseVMActivity<UserViewModel, ActivitySplash2Binding>() {

    private lateinit var userViewModel: UserViewModel
    private lateinit var homeViewModel: HomeViewModel
    private var startTime = 0L
    /**
     * True only between onResume and onPause; the countdown stops, and cached recommendations do
     * not start it, while this is false.
     */
    private var resumed = false
    /**
     * Handed to MainActivity2 when it opens; cleared by any server-time, app-config or token
     * result, and set again when server time fails or the config is refreshed from cache.
     */
    private var configPending = true
    /**
     * Lets the serverTimeResult observer start requestAppData once per resume; onResume sets it
     * back to true.
     */
    private var pendingAppLoad = true
    /**
     * Countdown length in seconds before the main screen opens; the app config's start_countdown
     * replaces the default of 3.
     */
    var skipTimeValue = 3

    /**
     * Last UrlBean applied by cacheLogic, whether it came from the network or from the cached user
     * selection.
     */
    var urlResult: UrlBean? = null

    private val initialViewModel by viewModels<InitialViewModel>()

    /**
     * Both jobs are cancelled in onPause, so no URL check or countdown keeps running in the
     * background.
     */
    private var checkUrlJob: Job? = null
    private var skipAdJob: Job? = null
    /**
     * Route-switch dialog; it is kept so that a second error does not open another copy while one
     * is showing.
     */
    private var alertDialog: AlertDialog? = null

    private var logoVideoView: VideoView? = null
    /**
     * First is the route's display name and second is its config URL; checkUrl assigns it from
     * CacheUtil before any use.
     */
    lateinit var selectRoute: Pair<String, String?>
    var currentDomain: String? = null

    /**
     * onDestroy clears all of its callbacks; openMainActivity removes only messages with what = 0.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun getRootLayout(): View {
        // mBinding has to be assigned here, because every later method reads views through it.
        mBinding = ActivitySplash2Binding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        super.initData()
        mRootView.hideTitleBar()
        ImmersionBar.with(this).transparentStatusBar().init()
        playSplashVideo()
    }

    /**
     * Launches on the main dispatcher so request callbacks can call it from any thread. It shows
     * and logs the message when one is given, turns the server indicator red, opens the
     * route-switch dialog and binds the indicator to the route screen. The try/catch covers only
     * the launch, not failures inside the coroutine.
     */
    private fun errorProcess(e: String?) {
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                e?.let {
                    showToast(it)
                    LogUtil.d("ERROR_PROCESS", it)
                }
                mBinding.serverTxt.setTextColor(resources.getColor(R.color.red))
                mBinding.serverImg.setBackgroundResource(R.drawable.red_router_status)
                mBinding.serverly.setBackgroundResource(R.drawable.red_router_status_background)
                showRouteSwitchDialog()
                mBinding.serverly.setOnClickListener {
                    openRouterSwitch()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * userViewModel and homeViewModel are lateinit, so onCreate has to assign them before anything
     * reaches these observers.
     */
    override fun createObserver() {
        super.createObserver()
        initialViewModel.serverTimeResult.observe(this, Observer {
            // A server-time result may start the data load. The flag is flipped after the call, so
            // later results in the same resume do not repeat it.
            configPending = false
            if (pendingAppLoad) {
                requestAppData()
                pendingAppLoad = !pendingAppLoad
            }
        })
        initialViewModel.appConfigData.observe(this, Observer {
            configPending = false
            // This applies only to countdowns started after the config arrives; setSkipAd copies
            // the value when it starts.
            skipTimeValue = it.start_countdown
        })
        userViewModel.tokenResult.observe(this, Observer {
            configPending = false
            // Persists the refreshed token pair that requestAppData asks for when the user is
            // logged in.
            MMKVUtil.setToken(it.access_token)
            MMKVUtil.setRefreshToken(it.refresh_token)
        })
        homeViewModel.mRecommendData.observe(this) {
            // Null results are ignored. Each non-null result stores the data and tries to start
            // the countdown, and setSkipAd ignores the call while one is already running.
            if (it != null) {
                AppConfigModel.recommendData = it
                setSkipAd()
            }
        }
    }

    /**
     * Maps an exception to a fixed message for errorProcess. The subclass checks have to come
     * before the IOException branch, since socket timeout, SSL handshake and protocol exceptions
     * are all IOExceptions. For example, an UnknownHostException falls through to "Network IO
     * Exception", and a cancellation returns without showing anything.
     */
    private fun reportException(e: Throwable) {
        val exceptionMessage = when (e) {
            is CancellationException -> return
            is NullPointerException -> "Null Pointer Exception"
            is IllegalArgumentException -> "Illegal Argument Exception"
            is IllegalStateException -> "Illegal State Exception"
            is java.net.SocketTimeoutException -> "Socket Timeout Exception"
            is javax.net.ssl.SSLHandshakeException -> "SSL Handshake Exception"
            is java.net.ProtocolException -> "Protocol Exception"
            is java.io.IOException -> "Network IO Exception"
            is org.json.JSONException -> "JSON Parsing Exception"
            else -> "An unknown error occurred"
        }
        errorProcess(exceptionMessage)
    }

    private fun playSplashVideo() {
        logoVideoView = mBinding.logoview
        // android.resource URIs address a raw resource by package name and resource id.
        val uri = Uri.parse("android.resource://" + this.packageName + "/" + R.raw.splash_video)
        logoVideoView?.setVideoURI(uri)
        logoVideoView?.start()
        // After one second, the cached advert image is laid over the video.
        logoVideoView?.postDelayed({ showSplashAd(this) }, 1000)
    }

    /**
     * Nothing happens unless a splash image URL is cached. A tap opens the cached click URL, or
     * the first "about" link when that URL is empty. If the config is not initialised or has no
     * about entries, the tap is ignored.
     */
    private fun showSplashAd(activity: SplashActivity2) {
        val imgUrl = MMKVUtil.getString(Constants.KEY_SPLASHIMG)
        if (!TextUtils.isEmpty(imgUrl)) {
            activity.mBinding.ad.visibility = View.VISIBLE
            mBinding.logoview.visibility = View.VISIBLE
            GlideUtil.loadAdvertOval(
                activity.applicationContext,
                activity.mBinding.ad,
                imgUrl,
                0,
                false
            )
            activity.mBinding.ad.setOnClickListener {
                var url: String = MMKVUtil.getString(Constants.KEY_SPLASHURL) ?: ""
                if (url.isNullOrEmpty()) {
                    if (!AppConfigModel.isAppConfigInitSuccess || AppConfigModel.appConfig.about.size == 0) {
                        return@setOnClickListener
                    }
                    url = AppConfigModel.appConfig.about[0].link
                }
                Router.openBrowser(activity, url)
            }
        }
    }

    /**
     * Logged-in users also refresh their token and user info. When both config and advert caches
     * exist, the cached adverts are used at once, the recommendations load right away, and the
     * config is refreshed in the background. Without the caches, everything is fetched fresh and a
     * failed recommendation request ends in the error dialog. Tips, search ranking and notices are
     * requested in both cases.
     */
    fun requestAppData() {
        if (MMKVUtil.isLogin) {
            userViewModel.requestToken { }
            initialViewModel.requestUserInfoData()
        }
        val appConfigData = CacheUtil.getAppConfigCache()
        val advertConfigData = CacheUtil.getAdvertCache()
        // This advert request is sent whatever the cache state; the callback copies any cached
        // advert data into AppConfigModel.
        initialViewModel.requestAdvertConfig({
            val cache = CacheUtil.getAdvertCache()
            if (cache != null && cache.data != null) {
                AppConfigModel.advertData = cache.data
            }
        })
        if (appConfigData?.data != null && advertConfigData != null) {
            AppConfigModel.advertData = advertConfigData.data
            // The callback reads the cache again. If the config is still missing, it shows the
            // error dialog; otherwise it installs the config, marks it pending and loads
            // recommendations again.
            initialViewModel.requestAppConfig({
                val cache = CacheUtil.getAppConfigCache()
                if (cache?.data == null) {
                    it.printStackTrace()
                    showToast(it.errorMsg)
                    showErrorDialog()
                    return@requestAppConfig
                }
                AppConfigModel.appConfig = cache.data
                configPending = true
                getRecommendData()
            })
            getRecommendData()
            initialViewModel.requestAdvertConfig({
                val cache = CacheUtil.getAdvertCache()
                if (cache != null && cache.data != null) {
                    AppConfigModel.advertData = cache.data
                }
            })
        } else {
            initialViewModel.requestAppConfig({ })
            initialViewModel.requestAdvertConfig({ })
            homeViewModel.requestRecommend(false, { showErrorDialog() })
        }
        initialViewModel.requestTipListData()
        initialViewModel.requestSearchRankingData()
        homeViewModel.requestNotice()
    }

    /**
     * The cached recommendations are used only when the device is offline and the cache is not
     * empty. In that case the countdown starts directly, and only while the screen is resumed.
     * Otherwise the request's result arrives through the mRecommendData observer.
     */
    private fun getRecommendData() {
        val homeRecommdCache = CacheUtil.getHomeRecommdCache()
        if (homeRecommdCache != null && homeRecommdCache.data.isNotEmpty()
            && !NetworkUtil.isNetworkAvailable(this)
        ) {
            AppConfigModel.recommendData = homeRecommdCache.data
            if (resumed) {
                setSkipAd()
            }
        } else {
            homeViewModel.requestRecommend(false, {
                showToast(it.errorMsg)
                showErrorDialog()
            })
        }
    }

    /**
     * Records the monotonic clock as a base and resets the stored server time to 0; it is called
     * before every server-time request.
     */
    private fun saveLocalTimeBase() {
        val localTimeBase = SystemClock.elapsedRealtime()
        MMKVUtil.putLong(Constants.KEY_LOCALTIMEBASE, localTimeBase)
        MMKVUtil.putInt(Constants.KEY_SERVERTIME, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the countdown, the URL check, the video and the dialog. The loop in setSkipAd also
     * checks resumed, so it exits even if cancellation arrives late.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        checkUrlJob?.cancel()
        skipAdJob?.cancel()
        logoVideoView?.stopPlayback()
        alertDialog?.dismiss()
    }

    /**
     * The route check runs again on every resume, including the first one right after onCreate has
     * already started it. The skip button stays hidden until a countdown shows it.
     */
    override fun onResume() {
        super.onResume()
        alertDialog?.dismiss()
        resumed = true
        pendingAppLoad = true
        mBinding.skipad.visibility = View.INVISIBLE
        if (resumed) {
            checkUrl()
        }
        if (logoVideoView != null) {
            if (!logoVideoView!!.isPlaying()) {
                playSplashVideo()
            }
        } else {
            playSplashVideo()
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        // These are fetched before super.onCreate so the lateinit fields exist before any
        // base-class setup that might register the observers.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        val screenWidth = UIUtil.getScreenWidth(this)
        val screenHeight = UIUtil.getScreenHeight(this)
        MMKVUtil.putInt(Constants.KEY_SCREENWIDTH, screenWidth)
        MMKVUtil.putInt(Constants.KEY_SCREENHEIGHT, screenHeight)
        BaseApp.screenWidth = screenWidth
        // Only on the first launch is the "ischild" flag written as false.
        if (MMKVUtil.isFirst) {
            MMKVUtil.isFirst = false
            MMKVUtil.putChildBoolean("ischild", false)
        }
        CacheUtil.setRouterData()
        checkUrl()
    }

    /**
     * Non-cancellable, so the only way out is the button, which closes this activity.
     */
    private fun showErrorDialog() {
        val builder = AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_logo)
            .setPositiveButton("确定") { dialog, _ ->
                dialog?.dismiss()
                if (!isFinishing) {
                    finish()
                }
            }
            .setMessage("服务器开小差了，请稍后再试")
            .setCancelable(false)
            .create()
        builder.show()
    }

    /**
     * Returns early while a dialog is already showing. The first button closes the dialog and the
     * activity; the second opens the route screen and closes only the dialog.
     */
    private fun showRouteSwitchDialog() {
        alertDialog?.let {
            if (it.isShowing) return
        }
        alertDialog = AlertDialog.Builder(this, R.style.dialog).create()
        val layout = View.inflate(this, R.layout.route_switch_dialog, null)
        val btnA: TextView = layout.findViewById(R.id.btnA)
        val btnB: TextView = layout.findViewById(R.id.btnB)
        btnA.setOnClickListener {
            runOnUiThread {
                alertDialog!!.dismiss()
                finish()
            }
        }
        btnB.setOnClickListener {
            openRouterSwitch()
            runOnUiThread { alertDialog!!.dismiss() }
        }
        alertDialog?.show()
        // The layout is placed in the dialog's window after show(), replacing the default
        // AlertDialog content.
        alertDialog?.window?.setContentView(layout)
        alertDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.setDimAmount(0f)
    }

    override fun setListener() {
        super.setListener()
        mBinding.apply {
            skipad.setOnClickListener {
                openMainActivity()
            }
            serverly.setOnClickListener {
                openRouterSwitch()
            }
        }
    }

    /**
     * configPending tells the main screen whether the config was confirmed during the splash.
     */
    private fun openMainActivity() {
        handler.removeMessages(0)
        MainActivity2.startActivity(this, configPending)
        finish()
    }

    private fun openRouterSwitch() {
        RouterSwitchActivity.startActivity(this, 0)
    }

    /**
     * It copies skipTimeValue, shows each number for one second and opens the main screen on
     * reaching 0. With 3, the screen shows 3, 2 and 1 and opens after about 3 s; with 0, it opens
     * at once. A negative value never reaches 0, so that loop ends only on pause or cancellation.
     */
    private fun setSkipAd() {
        // One countdown at a time: later recommendation results leave the running one alone.
        if (skipAdJob?.isActive == true) return
        skipAdJob = lifecycleScope.launch {
            var countdown = skipTimeValue
            while (true) {
                if (mBinding.skipad.visibility == View.INVISIBLE) {
                    mBinding.skipad.visibility = View.VISIBLE
                }
                if (countdown == 0) {
                    mBinding.skipad.visibility = View.INVISIBLE
                    openMainActivity()
                    break
                }
                mBinding.skiptime.text = countdown.toString()
                delay(1000)

                // Checked after each delay, so a paused screen never jumps to the main activity.
                if (!resumed) break

                if (countdown > 0) {
                    countdown--
                }
            }
        }
    }

    /**
     * Applies a UrlBean. A non-empty main URL becomes SERVER_URL, builds the API client and is
     * saved under "url"; if building the client throws, the error is reported and the server-time
     * request is skipped. Help and points-mall URLs are saved only when present. Success then
     * leads to requestAppData. On failure the config is marked pending and the countdown starts
     * anyway, so the user still reaches the main screen.
     */
    private fun cacheLogic(bean: UrlBean?) {
        urlResult = bean
        if (!bean?.mainUrl.isNullOrEmpty()) {
            bean?.let {
                SERVER_URL = it.mainUrl
            }
            if (SERVER_URL.isNullOrEmpty()) {
                return
            }
            val api = try {
                NetworkApi.INSTANCE.getApi(Api::class.java, SERVER_URL)
            } catch (t: Throwable) {
                t.printStackTrace()
                reportException(t)
                LogUtil.d("server url -empty", t.message.toString())
                return
            }
            setApi(api)
            bean?.let {
                MMKVUtil.putString("url", it.mainUrl)
            }
        }
        if (!bean?.helpUrl.isNullOrEmpty()) {
            bean?.let {
                HELP_URL = it.helpUrl
            }
            MMKVUtil.putString("help_url", HELP_URL)
        }
        if (!bean?.pointsMallUrl.isNullOrEmpty()) {
            bean?.let {
                POINTS_MALL_URL = it.pointsMallUrl
            }
            MMKVUtil.putString("points_mall_url", POINTS_MALL_URL)
        }
        saveLocalTimeBase()
        initialViewModel.requestServerTime({ requestAppData() }, { throwable ->
            throwable?.let {
                configPending = true
                setSkipAd()
                if (it !is CancellationException) {
                    reportException(it)
                }
                LogUtil.d("ERROR_PROCESS1", it.message)
            }
        })
    }

    private fun checkUrl() {
        CacheUtil.setRouterData()
        selectRoute = CacheUtil.getRouteList()

        checkUrlJob = lifecycleScope.launch {
            try {
                // 确保Runnable在主线程里进行
                runOnUiThread {
                    alertDialog?.dismiss()
                }
                val configUrl = selectRoute.second
                if (configUrl == null) {
                    errorProcess("CONFIG_URL is null")
                    return@launch
                }
                CONFIG_URL = configUrl
                IS_TESTING = isTesting(CONFIG_URL)

                val configDomain = CONFIG_URL.substringBeforeLast("/") + "/"
                if (NetworkUtil.isNetworkAvailable(this@SplashActivity2)) {
                    userViewModel.getUrl(configDomain,
                        CONFIG_URL, {
                            cacheLogic(it)
                            Log.e("555-online", " from online success")
                        },
                        { exception ->
                            val data = CacheUtil.getUserSelectBean()
                            if (data != null) {
                                cacheLogic(data)
                                LogUtil.d("5555-online-failed", data.toJson())
                            } else {
                                reportException(exception)
                            }
                            Log.e("555", "  ${exception.message}")
                        })
                } else {
                    if (!SERVER_URL.isNullOrEmpty()) {
                        saveLocalTimeBase()
                        initialViewModel.requestServerTime({ requestAppData() })
                    }
                }

                // This is queued without waiting for the getUrl callbacks, so the indicator turns
                // green as soon as a route is chosen. A later errorProcess turns it red again, and
                // an empty route name shows the default label.
                lifecycleScope.launch(Dispatchers.Main) {
                    val binding = mBinding
                    if (binding != null) {
                        binding.serverTxt?.setTextColor(resources.getColor(R.color.white))
                        binding.serverTxt?.text = if (selectRoute.first
                                .isEmpty()
                        ) "国内线路 1" else selectRoute.first
                        binding.serverImg?.setBackgroundResource(R.drawable.green_router_status)
                        binding.serverly?.setBackgroundResource(R.drawable.shape_r27_4c000000)
                    } else {
                        errorProcess("Binding or UI elements are null")
                    }
                }
                Log.e("xxxx", "CHATROOM_WS = ${CHATROOM_WS}")
            } catch (e: UnknownHostException) {
                // When the host fails to resolve while offline, the code still tries the
                // server-time path; when online, it falls back to the cached user selection.
                if (!NetworkUtil.isNetworkAvailable(this@SplashActivity2)) {
                    saveLocalTimeBase()
                    initialViewModel.requestServerTime({ requestAppData() })
                } else {
                    val data = CacheUtil.getUserSelectBean()
                    if (data != null) {
                        cacheLogic(data)
                        LogUtil.d("5555", data.toJson())
                    } else {
                        reportException(e)
                    }
                }
            } catch (e: Exception) {
                val data = CacheUtil.getUserSelectBean()
                if (data != null) {
                    cacheLogic(data)
                    LogUtil.d("5555", data.toJson())
                } else {
                    reportException(e)
                }
            }
        }
    }
}
