package com.privetia.app.ui.player.floating

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.privetia.app.R
import com.privetia.app.model.PlayBackBean
import com.privetia.app.router.Router
import com.privetia.app.widget.videoview.ExoSocialVideoView
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * The floating window: a small player of the episode the player screen hands over, from where it stood (ms). It sits
 * over whichever screen of the app is in front (moved there as each one resumes); a tap reopens the player at that
 * episode and position, its close button removes it.
 */
object FloatingManager : Application.ActivityLifecycleCallbacks {
    private var floating: FrameLayout? = null

    fun show(context: Context, playback: PlayBackBean, progress: Int) {
        hideDiscountFloating()
        val app = context.applicationContext
        val player = ExoSocialVideoView(app).apply {
            setUrl(playback.url.orEmpty())
            skipPositionWhenPlay(progress)
            start()
        }
        floating = FrameLayout(app).apply {
            val margin = UIUtil.dip2px(app, 16.0)
            layoutParams = FrameLayout.LayoutParams(UIUtil.dip2px(app, 192.0), UIUtil.dip2px(app, 108.0), Gravity.END or Gravity.BOTTOM)
                .apply { setMargins(margin, margin, margin, margin * 4) }
            addView(player)
            addView(ImageView(app).apply {
                setImageResource(R.drawable.ic_close)
                setOnClickListener { hideDiscountFloating() }
            }, FrameLayout.LayoutParams(UIUtil.dip2px(app, 24.0), UIUtil.dip2px(app, 24.0), Gravity.END))
            setOnClickListener {
                Router.gotoMoviePage(app, mutableMapOf("id" to "${playback.movie_id}", "url" to playback.url.orEmpty(),
                    "progress" to "${player.currentPosition}"))
                hideDiscountFloating()
            }
        }
    }

    /** Closes the floating window. */
    @JvmStatic
    fun hideDiscountFloating() {
        floating?.let {
            (it.getChildAt(0) as ExoSocialVideoView).release()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        floating = null
    }

    override fun onActivityResumed(activity: Activity) {
        floating?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            activity.findViewById<ViewGroup>(android.R.id.content).addView(it)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
