// Stand-in for the Lelink cast SDK's INewPlayerListener: what the receiver's player reports.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.CastBean;

public interface INewPlayerListener {
    void onStart(CastBean bean);

    void onPause(CastBean bean);

    void onSeekComplete(CastBean bean, int position);

    void onStop(CastBean bean);

    void onCompletion(CastBean bean, int what);

    void onError(CastBean bean, int what, int extra);

    void onLoading(CastBean bean);

    /** Duration and position in seconds. */
    void onPositionUpdate(CastBean bean, long duration, long position);

    void onInfo(CastBean bean, int what, int extra);

    void onInfo(CastBean bean, int what, String msg);

    void onVolumeChanged(CastBean bean, float percent);
}
