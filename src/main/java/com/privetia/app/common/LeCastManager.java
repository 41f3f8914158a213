/*
 * Drives the Lelink source SDK through static state to cast video to a receiver. init must run
 * first: it stores the context and registers the bind, connect and player listeners before binding
 * the SDK. A receiver comes from a QR or PIN code lookup or a scan result, and connectByScan asks
 * the SDK to connect. The connect callback then starts playing currentUrl, so the URL should be
 * set before connecting. Player callbacks update the shared playing and paused flags, send events
 * to registered listeners and numbered RxBus messages, and forward progress, while the control
 * methods pass straight through to the SDK.
 */
package com.privetia.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.bean.DramaInfoBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jsj.library.rxbus.RxBus;
import com.jsj.library.util.LogUtil;
import com.privetia.app.R;
import com.privetia.app.common.listener.LeCastEvent;
import com.privetia.app.common.listener.LeCastEventListener;
import com.privetia.app.model.PlayBackBean;
import com.privetia.app.model.PlayResourceItemBean;
import com.privetia.app.ui.player.floating.FloatingManager;
import com.privetia.app.videolist.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LeCastManager {
    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlaying(boolean playing) {
        LeCastManager.playing = playing;
    }

    /**
     * 使用者记录当前Connected状态
     */
    private static boolean connected = false;
    /**
     * The bind result is not acted on, so success and failure look the same to the rest of this
     * class.
     */
    private static IBindSdkListener bindSdkListener = new IBindSdkListener() {
        @Override
        public void onBindCallback(boolean hasSuccess) {
        }
    };
    /**
     * Holds the receiver last chosen or connected. playNewOne sends playback to it, and exit
     * disconnects from it.
     */
    private static LelinkServiceInfo serviceInfo;
    private static List<PlayResourceItemBean> playResourceItemBeans;
    private static String currentUrl;

    public static List<PlayResourceItemBean> getPlayResourceItemBeans() {
        return playResourceItemBeans;
    }

    public static void setPlayResourceItemBeans(List<PlayResourceItemBean> playResourceItemBeans) {
        LeCastManager.playResourceItemBeans = playResourceItemBeans;
    }

    private static boolean playing;

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        LeCastManager.paused = paused;
    }

    private static boolean paused;
    private static String currentDeviceName = "TV";
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private static int currentDeviceIndex = 0;
    private static PlayBackBean last_playback;

    public static boolean isFromFloating() {
        return fromFloating;
    }

    public static void setFromFloating(boolean fromFloating) {
        LeCastManager.fromFloating = fromFloating;
    }

    private static boolean fromFloating = false;

    /**
     * Gives a one-shot seek target for the next playback start. onStart seeks to it and then sets
     * it back to 0.
     */
    private static int startPosition = 0;

    public static void setStartPosition(int startPosition) {
        LeCastManager.startPosition = startPosition;
    }

    private static OnProgressUpdateListener progressUpdateListener;

    public static void setOnProgressUpdateListener(OnProgressUpdateListener progressUpdateListener) {
        LeCastManager.progressUpdateListener = progressUpdateListener;
    }

    public static String getCurrentDeviceName() {
        return currentDeviceName;
    }

    public static void setCurrentDeviceName(String currentDeviceName) {
        LeCastManager.currentDeviceName = currentDeviceName;
    }

    public static int getCurrentDeviceIndex() {
        return currentDeviceIndex;
    }

    public static void setCurrentDeviceIndex(int currentDeviceIndex) {
        LeCastManager.currentDeviceIndex = currentDeviceIndex;
    }

    /**
     * 监听Connect状态
     */
    private static IConnectListener connectListener = new IConnectListener() {

        // Marks the manager connected, remembers the receiver, and starts playback of currentUrl
        // on it at once. errorCode is not examined, so every call counts as a successful connect.
        @Override
        public void onConnect(LelinkServiceInfo info, int errorCode) {
            connected = true;
            serviceInfo = info;

            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setType(102);
            // isEmpty is true for both null and "", so either one is sent to the SDK as null.
            String url = TextUtils.isEmpty(currentUrl) ? null : currentUrl;
            lelinkPlayerInfo.setUrl(url);
            lelinkPlayerInfo.setLelinkServiceInfo(info);
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        }

        // Sets the device name to "" rather than the "TV" default. It sends the same PLAY_STOPPED
        // event and RxBus 105 that onStop sends, so subscribers treat a dropped connection like a
        // stop.
        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            connected = false;
            currentDeviceName = "";
            playing = false;
            dispatchEvent(new LeCastEvent(LeCastEventType.PLAY_STOPPED,null));
            RxBus.getInstance().send(105, null);
            LogUtil.e(String.valueOf(info.isOnLine()));
            LogUtil.e(String.valueOf(info.isConnect()));

        }
    };
    private static INewPlayerListener newPlayListener = new INewPlayerListener() {
        @Override
        public void onStart(CastBean bean) {
            playing = true;
            paused = false;
            dispatchEvent(new LeCastEvent(LeCastEventType.PLAY_STARTED,null));

            // For example, after setStartPosition(30), onStart seeks to 30 and resets the value to
            // 0, so a later restart of the same stream begins at the start.
            if (startPosition > 0) {
                LeCastManager.seekTo(startPosition);
                startPosition = 0;
            }

        }

        @Override
        public void onPause(CastBean bean) {
            paused = true;
        }

        @Override
        public void onSeekComplete(CastBean bean, int what) {

        }

        // Posting to the main looper runs hideFloating on the UI thread, whichever thread delivers
        // this callback.
        @Override
        public void onStop(CastBean bean) {
            playing = false;
            paused = false;
            new Handler(Looper.getMainLooper()).post(LeCastManager::hideFloating);
            dispatchEvent(new LeCastEvent(LeCastEventType.PLAY_STOPPED,null));
            RxBus.getInstance().send(105, null);
        }

        // A natural end sends RxBus 110 and no listener event. Event listeners therefore see no
        // PLAY_STOPPED when a video finishes on its own.
        @Override
        public void onCompletion(CastBean bean, int what) {
            playing = false;
            paused = false;
            RxBus.getInstance().send(110, null);
        }

        // Only two extra codes get their own message, and every other code falls back to the
        // generic retry text. The toast is skipped when init has not stored a context.
        @Override
        public void onError(CastBean bean, int what, int extra) {
            String errorMessage = "投屏失败，请重试";
            playing = false;
            switch (extra) {
                case 210011:
                    errorMessage = "网络通讯异常";
                    break;
                case 210004:
                    errorMessage = "接收端不在线";
                    break;
            }
            if (appContext != null)
                ToastUtils.show(appContext, errorMessage);
        }

        @Override
        public void onLoading(CastBean bean) {
            // Playing is already true while loading, so isPlaying reports true before onStart
            // fires.
            playing = true;
            dispatchEvent(new LeCastEvent(LeCastEventType.LOADING,null));
            RxBus.getInstance().send(104, null);
        }

        @Override
        public void onPositionUpdate(CastBean bean, long duration, long position) {
            if (progressUpdateListener != null) {
                // The SDK's long values are narrowed to int. The listener is a single slot, and
                // each call to setOnProgressUpdateListener replaces the previous one.
                progressUpdateListener.onProgressUpdate((int) position, (int) duration);
            }

        }

        @Override
        public void onInfo(CastBean bean, int what, int extra) {
        }

        @Override
        public void onInfo(CastBean bean, int what, String msg) {
        }

        @Override
        public void onVolumeChanged(CastBean bean, float percent) {

        }
    };

    private static void hideFloating() {
        // 关闭悬浮窗
        FloatingManager.hideDiscountFloating();
    }

    private static Context appContext;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The context is stored first because onError and the code-lookup failure path read it to
        // show toasts.
        appContext = context;
        LelinkSourceSDK.getInstance()
                .setBindSdkListener(bindSdkListener)
                .setSdkInitInfo(context, "YOUR_APP_ID", "YOUR_APP_SECRET")
                .setConnectListener(connectListener)
                .setNewPlayListener(newPlayListener)
                .bindSdk();
    }


    /**
     * 使用二维码获取设备连接信息
     */
    public static void getQRCode(String code){
        LelinkSourceSDK.getInstance().addQRCodeToLelinkServiceInfo(code, (resultCode, info) -> {
            // A QR code result is handled exactly like a PIN code result.
            onQrCodeResult(resultCode, info);
        });
    }

    /**
     * 使用短连码获取设备连接信息
     */
    public static void getPin(String code){
        LelinkSourceSDK.getInstance().addPinCodeToLelinkServiceInfo(code, (resultCode, info) -> {
            onPinCodeResult(resultCode, info);
        });
    }


    private static void onPinCodeResult(int code, LelinkServiceInfo info) {
        // Only a null info counts as failure, and the result code is never checked. A non-null
        // info connects at once, and playback then follows from onConnect.
        if (info != null) connectByScan(info);
        else ToastUtils.show(appContext, appContext.getString(R.string.player_cast_code_wrong));
    }

    private static void onQrCodeResult(int code, LelinkServiceInfo info) {
        onPinCodeResult(code, info);
    }


    public static boolean getIsConnect() {
        return connected;
    }

    /**
     * 连接设备
     *
     * @param info 需要连接的LelinkServiceInfo
     */
    public static void connectByScan(LelinkServiceInfo info) {
        // The connection outcome arrives later, through connectListener.onConnect or onDisconnect.
        serviceInfo = info;
        LelinkSourceSDK.getInstance().connect(info);
    }


    /**
     * 播放设置
     */
    public static void setList(DramaInfoBean[] dramaInfoBeans, String url) {
        // Starts a drama playlist with the given url. This info is not given serviceInfo, unlike
        // in onConnect and playNewOne.
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        lelinkPlayerInfo.setType(102);
        lelinkPlayerInfo.setPlayList(dramaInfoBeans, url, 0, 0, 0);
        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
    }

    public static void playNewOne(String url) {
        // The url is always recorded, so a later connect plays it.
        currentUrl = url;

        // A new stream starts only while connected and when the call is not flagged as coming from
        // the floating window. Example: after setFromFloating(true), playNewOne(u) only stores u
        // and clears the flag, so the next call does restart playback.
        if (connected && !fromFloating) {
            LelinkSourceSDK.getInstance().stopPlay();
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setUrl(url);
            lelinkPlayerInfo.setLelinkServiceInfo(serviceInfo);
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        }
        // Cleared on every call, so the floating skip applies to one call only.
        fromFloating = false;
    }

    public static void seekTo(int position) {
        // The position is passed through unchanged. onStart uses this method for the pending
        // startPosition.
        LelinkSourceSDK.getInstance().seekTo(position);
    }

    /**
     * 播放前后向控制
     */
    public static void playNext() {
        LelinkSourceSDK.getInstance().playNextDrama();
    }

    /**
     * 播放前后向控制
     */
    public static void playPrev() {
        LelinkSourceSDK.getInstance().playPreDrama();
    }

    /**
     * DRAMA id播放控制
     */

    public static void playById(String id) {
        LelinkSourceSDK.getInstance().playDrama(id);
    }


    /**
     * 播放控制
     */

    public static void pause() {
        LelinkSourceSDK.getInstance().pause();
    }

    public static void resume() {
        LelinkSourceSDK.getInstance().resume();
    }

    public static void stop() {
        LelinkSourceSDK.getInstance().stopPlay();
    }

    public static void exit() {
        // Only playing is reset here. connected and paused change when the SDK later calls
        // onDisconnect.
        playing = false;
        LelinkSourceSDK.getInstance().stopPlay();
        LelinkSourceSDK.getInstance().disconnect(serviceInfo);
        RxBus.getInstance().send(109, null);
        // The last playback record is dropped so that it does not carry over after leaving the
        // cast session.
        last_playback = null;
    }

    public static PlayBackBean getLast_playback() {
        return last_playback;
    }

    public static void setLast_playback(PlayBackBean last_playback) {
        LeCastManager.last_playback = last_playback;
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice per event, and each removal
     * takes away one occurrence.
     */
    private static List<LeCastEventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * 投屏事件类型
     */
    public enum LeCastEventType {
        CONNECTED,
        DISCONNECTED,
        LOADING,
        PLAY_STARTED,
        PLAY_PAUSED,
        PLAY_STOPPED
    }

    /**
     * 添加事件监听
     */
    public static void addEventListener(LeCastEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * 移除事件监听
     */
    public static void removeEventListener(LeCastEventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * 发送事件
     */
    private static void dispatchEvent(LeCastEvent event) {
        // Events are delivered on the thread that fires the SDK callback. The list is copied on
        // each change, so a listener added or removed meanwhile does not disturb this loop.
        for (LeCastEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    /**
     * Gets positions narrowed from the SDK's long values, in the units the SDK reports.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(int currentPosition, int duration);
    }

    public static void appendList(DramaInfoBean[] dramaInfoList) {
        // Adds to the playlist held by the SDK. playResourceItemBeans is not touched.
        LelinkSourceSDK.getInstance().appendPlayList(dramaInfoList, 0, 0, 0);
    }

    public static void clearList() {
        // Clears only the SDK-side playlist. The stored playResourceItemBeans stays as it was.
        LelinkSourceSDK.getInstance().clearPlayList();
    }

    public static void setServiceInfo(LelinkServiceInfo serviceInfo) {
        // Sets the target receiver without connecting. playNewOne and exit use it next.
        LeCastManager.serviceInfo = serviceInfo;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        LeCastManager.currentUrl = currentUrl;
    }
}
