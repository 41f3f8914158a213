package com.privetia.app.dkplayer.util;

import java.util.HashMap;
import java.util.Map;

import xyz.doikki.videoplayer.player.ProgressManager;

/** Remembers, for this process, where each URL was left (a view with no URL keeps nothing). */
public class ProgressManagerImpl extends ProgressManager {
    private static final Map<String, Long> PROGRESS = new HashMap<>();

    @Override
    public void saveProgress(String url, long progress) {
        if (url != null) PROGRESS.put(url, progress);
    }

    @Override
    public long getSavedProgress(String url) {
        Long progress = url == null ? null : PROGRESS.get(url);
        return progress == null ? 0 : progress;
    }
}
