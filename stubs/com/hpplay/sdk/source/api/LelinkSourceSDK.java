// Stand-in for the Lelink cast SDK's LelinkSourceSDK: a plain receiver in this process with its own pin code (made and
// printed when the SDK binds, as a TV shows it). It fetches what it is sent (to learn whether it can be reached, and its
// length from the MP4 header), plays it on a clock of seconds without decoding it, and answers every call with the
// listener callbacks the SDK makes.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.bean.DramaInfoBean;
import com.hpplay.sdk.source.browse.api.IServiceInfoParseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LelinkSourceSDK {
    /** onError's what for a failed push; its extras: receiver not online, media not reachable. */
    static final int PUSH_ERROR = 210000, NOT_ONLINE = 210004, NETWORK_ERROR = 210011;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Executor net = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lelink-receiver");
        t.setDaemon(true);
        return t;
    });
    private final CastBean bean = new CastBean();
    private final List<DramaInfoBean> playList = new ArrayList<>();
    private IBindSdkListener bindListener;
    private IConnectListener connectListener;
    private INewPlayerListener playerListener;
    private Context context;
    private String pinCode;
    private LelinkServiceInfo connected;
    private String url;
    private int index = -1, plays;
    private long duration, position;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position++;
            playerListener.onPositionUpdate(bean, duration, position);
            if (duration > 0 && position >= duration) {
                playing = false;
                playerListener.onCompletion(bean, 0);
            } else main.postDelayed(this, 1000);
        }
    };

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        // appId and appSecret are ignored, so any values bind here. The real SDK checks them with
        // its server when bindSdk runs.
        this.context = context;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        connectListener = listener;
        return this;
    }

    public LelinkSourceSDK setNewPlayListener(INewPlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public void bindSdk() {
        pinCode = String.format("%04d", new Random().nextInt(10000));
        System.out.println("pin code of the receiver: " + pinCode);
        bindListener.onBindCallback(context != null);
    }

    /** The code the receiver shows (its QR code carries the same code). */
    public String pinCode() {
        return pinCode;
    }

    /** The receiver a QR code names: found only for the receiver's own code. */
    public void addQRCodeToLelinkServiceInfo(String code, IServiceInfoParseListener listener) {
        parse(code, listener);
    }

    public void addPinCodeToLelinkServiceInfo(String code, IServiceInfoParseListener listener) {
        parse(code, listener);
    }

    private void parse(String code, IServiceInfoParseListener listener) {
        LelinkServiceInfo info = null;
        if (code != null && code.equals(pinCode)) {
            info = new LelinkServiceInfo();
            info.setState(true, false);
        }
        listener.onParseResult(info == null ? 0 : 1, info);
    }

    public void connect(LelinkServiceInfo info) {
        connected = info;
        info.setState(true, true);
        connectListener.onConnect(info, 0);
    }

    public void disconnect(LelinkServiceInfo info) {
        if (info == null) return;
        if (info == connected) connected = null;
        info.setState(info.isOnLine(), false);
        connectListener.onDisconnect(info, 0, 0);
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        LelinkServiceInfo target = info.serviceInfo != null ? info.serviceInfo : connected;
        if (info.playList != null) {
            playList.clear();
            playList.addAll(Arrays.asList(info.playList));
            index = 0;
            for (int i = 0; i < playList.size(); i++) if (playList.get(i).url.equals(info.url)) index = i;
            info.url = playList.isEmpty() ? null : playList.get(index).url;
        }
        if (target == null || !target.isConnect()) {
            playerListener.onError(bean, PUSH_ERROR, NOT_ONLINE);
            return;
        }
        play(info.url);
    }

    private void play(String url) {
        main.removeCallbacks(tick);
        this.url = url;
        playing = false;
        position = 0;
        int play = ++plays;
        playerListener.onLoading(bean);
        net.execute(() -> {
            long length = -1;
            try {
                length = fetchSeconds(url);
            } catch (Exception e) {
                // not reachable
            }
            long seconds = length;
            main.post(() -> {
                if (play != plays) return;
                if (seconds < 0) {
                    this.url = null;
                    playerListener.onError(bean, PUSH_ERROR, NETWORK_ERROR);
                    return;
                }
                duration = seconds;
                playing = true;
                playerListener.onStart(bean);
                main.postDelayed(tick, 1000);
            });
        });
    }

    /** Fetches the media; its length in seconds from the MP4 movie header (mvhd) at its start, else 0 (unknown). */
    private static long fetchSeconds(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            byte[] b = in.readNBytes(1 << 16);
            for (int i = 0; i + 36 < b.length; i++) {
                if (b[i] != 'm' || b[i + 1] != 'v' || b[i + 2] != 'h' || b[i + 3] != 'd') continue;
                ByteBuffer h = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                boolean v1 = h.get() == 1; // version 1: 64-bit times and duration
                h.position(h.position() + 3 + (v1 ? 16 : 8));
                long scale = h.getInt(), length = v1 ? h.getLong() : h.getInt() & 0xffffffffL;
                return scale > 0 ? length / scale : 0;
            }
            return 0;
        } finally {
            c.disconnect();
        }
    }

    public void stopPlay() {
        if (url == null) return;
        main.removeCallbacks(tick);
        plays++;
        url = null;
        playing = false;
        playerListener.onStop(bean);
    }

    public void pause() {
        if (!playing) return;
        main.removeCallbacks(tick);
        playing = false;
        playerListener.onPause(bean);
    }

    public void resume() {
        if (playing || url == null) return;
        playing = true;
        playerListener.onStart(bean);
        main.postDelayed(tick, 1000);
    }

    /** Goes to a position in seconds. */
    public void seekTo(int position) {
        if (url == null) return;
        this.position = position;
        playerListener.onSeekComplete(bean, position);
        playerListener.onPositionUpdate(bean, duration, position);
    }

    public void playNextDrama() {
        playDrama(index + 1);
    }

    public void playPreDrama() {
        playDrama(index - 1);
    }

    public void playDrama(String id) {
        for (int i = 0; i < playList.size(); i++) if (playList.get(i).id.equals(id)) playDrama(i);
    }

    private void playDrama(int i) {
        if (i < 0 || i >= playList.size() || connected == null) return;
        index = i;
        play(playList.get(i).url);
    }

    public void appendPlayList(DramaInfoBean[] list, int... options) {
        playList.addAll(Arrays.asList(list));
    }

    public void clearPlayList() {
        playList.clear();
        index = -1;
    }
}
