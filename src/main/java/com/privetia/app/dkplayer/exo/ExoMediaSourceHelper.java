package com.privetia.app.dkplayer.exo;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.Map;

/** Media sources for a URL with request headers, read through the disk cache when asked (DKPlayer's helper does the work). */
public final class ExoMediaSourceHelper {
    private static ExoMediaSourceHelper instance;
    private final xyz.doikki.videoplayer.exo.ExoMediaSourceHelper helper;

    private ExoMediaSourceHelper(Context context) {
        helper = xyz.doikki.videoplayer.exo.ExoMediaSourceHelper.getInstance(context);
    }

    public static synchronized ExoMediaSourceHelper getInstance(Context context) {
        if (instance == null) instance = new ExoMediaSourceHelper(context.getApplicationContext());
        return instance;
    }

    public MediaSource getMediaSource(String url, Map<String, String> headers, boolean cache) {
        return helper.getMediaSource(url, headers, cache);
    }
}
