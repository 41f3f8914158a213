/*
 * Keeps process-wide cast state in static fields. That state is a list of discovered devices
 * de-duplicated by UDN, the chosen device, the URL and name being cast, a start position, playing
 * and paused flags, and the last playback record. Nothing here talks to a device: callers write
 * values through the setters and read them back elsewhere. The fields have no synchronization, so
 * a reader sees whatever value was last written.
 */
package com.privetia.app.common;

import com.privetia.app.model.PlayBackBean;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class CastManager {

    /**
     * Status codes 0 to 3, for callers to compare against.
     */
    public static final int CONNECTED = 0;
    public static final int DISCONNECTED = 1;
    public static final int LOADING = 2;
    public static final int PLAY_STARTED = 3;
    private static Device currentDevice;
    /**
     * Starts empty. setDevices can replace it with any list, including null, and addDevice and
     * clearList then do nothing.
     */
    private static List<Device> devices = new ArrayList<>();
    private static String currentUrl;
    private static String currentName;

    public static String getCurrentDeviceName() {
        return currentDeviceName;
    }

    public static void setCurrentDeviceName(String currentDeviceName) {
        CastManager.currentDeviceName = currentDeviceName;
    }

    /**
     * Reads as "TV" until setCurrentDeviceName replaces it.
     */
    private static String currentDeviceName = "TV";
    private static int startPosition = 0;
    private static boolean playing;
    private static boolean paused;
    private static PlayBackBean last_playback;

    public static boolean isFromFloating() {
        return fromFloating;
    }

    public static void setFromFloating(boolean fromFloating) {
        CastManager.fromFloating = fromFloating;
    }

    private static boolean fromFloating = false;

    public static String getCurrentName() {
        return currentName;
    }

    public static void setCurrentName(String currentName) {
        CastManager.currentName = currentName;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        CastManager.paused = paused;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlaying(boolean playing) {
        CastManager.playing = playing;
    }

    public static int getStartPosition() {
        return startPosition;
    }

    public static void setStartPosition(int startPosition) {
        CastManager.startPosition = startPosition;
    }

    /**
     * Finds duplicates by a linear scan that compares UDN identifier strings. A device found again
     * in a later discovery pass is therefore stored once, and the Device object added first is
     * kept rather than the newer one.
     */
    public static void addDevice(Device device) {
        if (devices != null) {
            String deviceString = device.getIdentity().getUdn().getIdentifierString();
            boolean exists = false;
            for (Device element : devices) {
                if (element.getIdentity().getUdn().getIdentifierString().equals(deviceString)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                devices.add(device);
            }
        }
    }

    /**
     * Returns the stored list itself, so a caller that adds to or clears it changes the shared
     * state.
     */
    public static List<Device> getDevices() {
        return devices;
    }

    public static void setDevices(List<Device> devices) {
        CastManager.devices = devices;
    }

    /**
     * Clears the list in place, so a list reference obtained earlier from getDevices is emptied as
     * well.
     */
    public static void clearList() {
        if (devices == null) {
            return;
        }
        devices.clear();
    }

    public static PlayBackBean getLast_playback() {
        return last_playback;
    }

    public static void setLast_playback(PlayBackBean last_playback) {
        CastManager.last_playback = last_playback;
    }

    public static Device getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(Device currentDevice) {
        CastManager.currentDevice = currentDevice;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        CastManager.currentUrl = currentUrl;
    }
}
