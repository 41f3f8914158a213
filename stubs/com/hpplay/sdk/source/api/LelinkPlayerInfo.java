// Stand-in for the Lelink cast SDK's LelinkPlayerInfo: what to play, and on which receiver.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.DramaInfoBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    String url;
    LelinkServiceInfo serviceInfo;
    DramaInfoBean[] playList;

    /** The stand-in receiver plays every media type alike. */
    public void setType(int type) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /** A playlist, started at the item whose URL is url (else the first). */
    public void setPlayList(DramaInfoBean[] playList, String url, int... options) {
        this.playList = playList;
        this.url = url;
    }
}
