package com.privetia.app.dkplayer.widget.player;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

import xyz.doikki.videoplayer.exo.ExoMediaPlayer;

/** DKPlayer's ExoMediaPlayer that can also be given a ready MediaSource. */
public class CustomExoMediaPlayer extends ExoMediaPlayer {
    public CustomExoMediaPlayer(Context context) {
        super(context);
    }

    public void setDataSource(MediaSource dataSource) {
        mMediaSource = dataSource;
    }
}
