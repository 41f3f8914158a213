// Stand-in for the Lelink cast SDK's IBindSdkListener: the result of binding the SDK.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean hasSuccess);
}
