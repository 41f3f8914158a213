// Stand-in for the Lelink cast SDK's IServiceInfoParseListener: the receiver found for a QR or pin code.
package com.hpplay.sdk.source.browse.api;

public interface IServiceInfoParseListener {
    void onParseResult(int resultCode, LelinkServiceInfo info);
}
