// Stand-in for the player SDK's player fragment: loads the remote config from its URL, then plays on a
// 1 s clock (no media is decoded), reloading the config every 5 s as a live player reloads its list;
// a config with an ad runs the ad first through the overlay producer.
package ru.mobileup.channelone.tv1player.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.mobileup.channelone.tv1player.R;
import ru.mobileup.channelone.tv1player.entities.PlayerError;
import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlay;
import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlayListener;

public class VitrinaTVPlayerFragment extends Fragment {
    public interface ErrorHandler {
        void handleError(PlayerError info, String message);
    }

    public interface VastViewOverlayProducer {
        VastViewOverlay produce();
    }

    String configUrl;
    boolean playAfterInit;
    private ErrorHandler errorHandler;
    private VitrinaTVPlayerListener listener;
    private VastViewOverlayProducer producer;
    private VitrinaTvPlayerApi api;
    private VastViewOverlay overlay; // the running ad's
    private int adSec;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            if (api.state == VideoPlayer.State.STOPPED) return;
            main.postDelayed(this, 1000);
            if (overlay != null) adTick();
            else if (api.state == VideoPlayer.State.PLAYING) {
                api.position += 1000;
                listener.onTimelineChanged(api.position);
                if (api.position % 5000 == 0) load();
            }
        }
    };

    public void setVitrinaTVPlayerErrorHandler(ErrorHandler h) {
        errorHandler = h;
    }

    public void setVitrinaTVPlayerListener(VitrinaTVPlayerListener l) {
        listener = l;
    }

    public void setVastViewOverlayProducer(VastViewOverlayProducer p) {
        producer = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.vitrina_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        api = new VitrinaTvPlayerApi(requireContext());
        listener.onInitVitrinaTVPlayer(api);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        api.stop();
    }

    private void load() {
        new Thread(() -> {
            int code = -1;
            String body;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(configUrl).openConnection();
                code = c.getResponseCode();
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = new String(in.readAllBytes());
                }
            } catch (Exception e) {
                body = String.valueOf(e);
            }
            int fc = code;
            String fb = body;
            main.post(() -> onConfig(fc, fb));
        }).start();
    }

    private void onConfig(int code, String body) {
        if (api.state == VideoPlayer.State.STOPPED) return;
        boolean started = api.config != null;
        if (code != 200) {
            api.stop();
            PlayerError e = new PlayerError(code, body);
            if (started) api.errorListener.onError(e);
            else {
                listener.onErrorVitrinaTVPlayer(body, VideoPlayer.ErrorCode.REMOTE_CONFIG);
                errorHandler.handleError(e, body);
            }
            return;
        }
        api.config = new Gson().fromJson(body, VitrinaTvPlayerApi.Config.class);
        if (started) return;
        if (api.config.ad != null) {
            overlay = producer.produce();
            listener.onAdvertVitrinaTVPlayer(true);
            overlay.setActionListener(new VastViewOverlayListener() {
                @Override
                public void onSkip() {
                    endAd();
                }

                @Override
                public void onClose() {
                    endAd();
                }
            });
            overlay.canSkip(false);
            overlay.isInteractive(true);
            overlay.isPlaying(true);
            main.postDelayed(clock, 1000);
        } else startMain();
    }

    private void adTick() {
        VitrinaTvPlayerApi.Ad ad = api.config.ad;
        adSec++;
        api.adEventsListener.heartbeat(adSec);
        overlay.updateCounter(adSec, ad.duration);
        if (adSec == ad.skip_after) overlay.canSkip(true);
        if (adSec >= ad.duration) endAd();
    }

    private void endAd() {
        if (overlay == null) return;
        overlay.isPlaying(false);
        overlay = null;
        listener.onAdvertVitrinaTVPlayer(false);
        startMain();
    }

    private void startMain() {
        api.state = playAfterInit ? VideoPlayer.State.PLAYING : VideoPlayer.State.PAUSED;
        String q = String.valueOf(api.config.quality).replaceAll("\\D", "");
        if (!q.isEmpty()) {
            int h = Integer.parseInt(q), w = h * 16 / 9;
            api.resolutionListener.onChanged(w, h);
            listener.onVideoResolutionChanged(w, h);
        }
        main.removeCallbacks(clock);
        main.postDelayed(clock, 1000);
    }
}
