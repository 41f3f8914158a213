/*
 * Plays audio or video through a CustomExoMediaPlayer inside the player framework's BaseVideoView.
 * Load control, renderers factory and track selector are held in fields by their setters and
 * handed to the player in setInitOptions. setUrl with headers builds a MediaSource through the
 * shared helper, reading cacheEnabled at that moment, and prepareDataSource later gives that
 * source to the player, so the cache flag must be set before the URL. Audio URLs hide the render
 * view, start runs after a 20 ms delay, and the mobile network warning is turned off by each
 * constructor.
 */
package com.privetia.app.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.privetia.app.dkplayer.exo.ExoMediaSourceHelper;
import com.privetia.app.dkplayer.util.ProgressManagerImpl;
import com.privetia.app.dkplayer.widget.player.CustomExoMediaPlayer;

import java.util.Map;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class ExoSocialVideoView extends BaseVideoView<CustomExoMediaPlayer> {
    private LoadControl loadControl;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private MediaSource mediaSource;
    private boolean cacheEnabled;
    /**
     * One helper instance is fetched through getInstance with the view's context.
     */
    private final ExoMediaSourceHelper mediaSourceHelper;
    private boolean isAudio;

    private boolean isAudioUrl(String url) {
        // Lowercasing lets ".MP3" match; because only the ending is tested, "a.mp3?x=1" counts as
        // video.
        url = url.toLowerCase();
        return url.endsWith(".mp3") || url.endsWith(".aac") || url.endsWith(".m4a");
    }

    private void hideRenderView() {
        if (mRenderView != null) {
            mRenderView.getView().setVisibility(GONE);
        }
    }

    private void showRenderView() {
        if (mRenderView != null) {
            mRenderView.getView().setVisibility(VISIBLE);
        }
    }

    @Override
    protected void addDisplay() {
        super.addDisplay();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    public ExoSocialVideoView(@NonNull Context context) {
        super(context);
        // Each constructor repeats the same setup: a factory for CustomExoMediaPlayer, no network
        // warning, and a progress manager.
        setPlayerFactory(new PlayerFactory<CustomExoMediaPlayer>() {
            @NonNull
            @Override
            public CustomExoMediaPlayer createPlayer(@NonNull Context context) {
                return new CustomExoMediaPlayer(context);
            }
        });
        ignoreOnline(true);
        mediaSourceHelper = ExoMediaSourceHelper.getInstance(getContext());
        setProgressManager(new ProgressManagerImpl());
    }

    public ExoSocialVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPlayerFactory(new PlayerFactory<CustomExoMediaPlayer>() {
            @NonNull
            @Override
            public CustomExoMediaPlayer createPlayer(@NonNull Context context) {
                return new CustomExoMediaPlayer(context);
            }
        });
        ignoreOnline(true);
        mediaSourceHelper = ExoMediaSourceHelper.getInstance(getContext());
        setProgressManager(new ProgressManagerImpl());

    }

    public ExoSocialVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPlayerFactory(new PlayerFactory<CustomExoMediaPlayer>() {
            @NonNull
            @Override
            public CustomExoMediaPlayer createPlayer(@NonNull Context context) {
                return new CustomExoMediaPlayer(context);
            }
        });
        ignoreOnline(true);
        mediaSourceHelper = ExoMediaSourceHelper.getInstance(getContext());
        setProgressManager(new ProgressManagerImpl());
    }

    /**
     * 优化启动速度
     */
    public void optimizeForInstantPlayback() {
        // The load control is replaced only if a player exists; errors are logged and the view
        // settings below still run.
        if (mMediaPlayer != null) {
            try {
                CustomExoMediaPlayer player = mMediaPlayer;
                // 设置超小缓冲区，仅保证基本播放
                player.setLoadControl(new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                                250,   // 最小缓冲区
                                5120, // 最大缓冲区
                                250,  // 开始播放缓冲
                                350   // 重新缓冲
                        )
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build());
            } catch (Exception e) {
                Log.e("ExoSocialVideoView", "Error setting instant playback params: " + e.getMessage());
            }
        }

        // 确保视图可见
        setVisibility(VISIBLE);
        setAlpha(1.0f);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // 启用缓存
        setCacheEnabled(true);
    }

    @Override
    protected boolean prepareDataSource() {
        // mediaSource is filled only by setMediaSource or setUrl with headers; without one, false
        // is returned.
        if (mediaSource != null) {
            mMediaPlayer.setDataSource(mediaSource);
            return true;
        }
        return false;
    }

    /**
     * 超快启动方法
     */
    public void prepareForInstantPlayback() {
        // 优化渲染
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // 确保视图可见
        setVisibility(VISIBLE);
        setAlpha(1.0f);

        // 强制重新布局
        invalidate();
        requestLayout();

        // 启用缓存
        try {
            setCacheEnabled(true);
        } catch (Exception e) {
            Log.e("ExoSocialVideoView", "Error setting cache: " + e.getMessage());
        }
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    @Override
    protected void setInitOptions() {
        super.setInitOptions();
        // Passes whatever the setters stored, including null if one was never called, so the
        // setters must run before the player is initialised.
        mMediaPlayer.setLoadControl(loadControl);
        mMediaPlayer.setRenderersFactory(renderersFactory);
        mMediaPlayer.setTrackSelector(trackSelector);
    }

    public void setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPState(int state) {
        setPlayState(state);
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
    }

    public void setPlayStateFromPlayer(int playState) {
        setPlayState(playState);
    }

    public void setPlayerBackground(int color) {
        // The background color is applied only once a player exists.
        if (mMediaPlayer != null) {
            setPlayerBackgroundColor(color);
        }
    }

    public void setRenderersFactory(RenderersFactory renderersFactory) {
        this.renderersFactory = renderersFactory;
    }

    @Override
    public void setSpeed(float speed) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setTrackSelector(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void setUrl(String url) {
        // Render view visibility is decided from the URL ending before the base class gets the
        // URL.
        isAudio = isAudioUrl(url);
        if (isAudio) {
            hideRenderView(); // OK to hide
        } else {
            showRenderView(); // Show again for videos
        }
        super.setUrl(url);
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        // Overrides the base method without calling it: only the MediaSource is built here, with
        // the current cache flag.
        mediaSource = mediaSourceHelper.getMediaSource(url, headers, cacheEnabled);
    }

    @Override
    public void skipPositionWhenPlay(int position) {
        super.skipPositionWhenPlay(position);
    }

    @Override
    public void start() {
        // 延迟20毫秒后开始播放
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the base start; calling start here would post the
                // delay again instead.
                ExoSocialVideoView.super.start();
            }
        }, 20);
    }

    public void toggleResize() {
        // Only leaves full screen; nothing is toggled.
        exitFullScreen();
    }

    private boolean ignoreOnline;

    /** true: plays on a mobile network without the controller's warning. */
    public void ignoreOnline(boolean ignore) {
        ignoreOnline = ignore;
    }

    @Override
    protected boolean showNetWarning() {
        // A warning is shown only when ignoreOnline is false and the base class also asks for one.
        return !ignoreOnline && super.showNetWarning();
    }

    public void exitFullScreen() {
        stopFullScreen();
    }
}
