// Stand-in for the Lelink cast SDK's DramaInfoBean: one item of a cast playlist.
package com.hpplay.sdk.source.bean;

public class DramaInfoBean {
    public final String id, url;

    public DramaInfoBean(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
