// Stand-in for the Lelink cast SDK's LelinkServiceInfo: a cast receiver and its state.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private boolean onLine, connect;

    public boolean isOnLine() {
        return onLine;
    }

    public boolean isConnect() {
        return connect;
    }

    /** Set by the SDK when it finds, connects or disconnects the receiver. */
    public void setState(boolean onLine, boolean connect) {
        this.onLine = onLine;
        this.connect = connect;
    }
}
