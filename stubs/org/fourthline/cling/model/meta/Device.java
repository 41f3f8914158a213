// Stand-in for Cling's Device: a UPnP device, known here by its identity only.
package org.fourthline.cling.model.meta;

public class Device {
    private final DeviceIdentity identity;

    public Device(DeviceIdentity identity) {
        this.identity = identity;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }
}
