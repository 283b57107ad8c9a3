/*
 * Plays a stream through the VitrinaTV player library: playInternal builds a player fragment from
 * the stream's remote config URL and places it in R.id.video, with ad overlay fragments in R.id.ad
 * and R.id.ad_event. The library later hands over a VitrinaTvPlayerApi in onInitVitrinaTVPlayer.
 * State, position, duration, pause, resume and stop all go through that handle and fall back to
 * false, 0 or nothing while it is null. Errors from the fragment's handler and from the API
 * listener both end in playerError, which reports metrics and schedules errorRetry on
 * errorHandler. stopVideo and onDestroy cancel that retry.
 */
package ag.a24h._leanback.playback.players;

import ag.a24h.R;
import ag.a24h._leanback.playback.players.ad.AdOverlay;
import ag.a24h._leanback.playback.players.ad.AdOverlayEventFragment;
import ag.a24h._leanback.playback.players.models.PlaybackErrorCounter;
import ag.a24h._leanback.playback.utils.PlaybackObjectType;
import ag.a24h._leanback.playback.utils.ScreenState;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.Channel;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.system.Track;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.system.MediaState;
import ag.common.data.HTTPStat;
import ag.common.tools.GlobalVar;
import ag.counters.Metrics;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;

import ru.mobileup.channelone.tv1player.entities.PlayerError;
import ru.mobileup.channelone.tv1player.player.AdEventsListener;
import ru.mobileup.channelone.tv1player.player.PlayerLiveFragmentBuilder;
import ru.mobileup.channelone.tv1player.player.VideoPlayer;
import ru.mobileup.channelone.tv1player.player.VitrinaTVPlayerFragment;
import ru.mobileup.channelone.tv1player.player.VitrinaTVPlayerListener;
import ru.mobileup.channelone.tv1player.player.VitrinaTvPlayerApi;
import ru.mobileup.channelone.tv1player.player.model.OrbitInfo;

public class PlayerVitrina extends PlayerBase implements VitrinaTVPlayerListener {
    private static final String TAG = "PlayerVitrina";
    /**
     * Replaced by a new builder on every playInternal call, so it only describes the most recent
     * stream.
     */
    protected PlayerLiveFragmentBuilder playerLiveFragmentBuilder;
    protected AdOverlay adOverlay;
    /**
     * Null until the library calls onInitVitrinaTVPlayer; every method that uses it checks for
     * null first.
     */
    protected VitrinaTvPlayerApi vitrinaTvPlayerApi;
    /**
     * Paired with errorRetry; callers always remove the pending retry before posting, so at most
     * one retry is queued at a time.
     */
    private final Handler errorHandler = new Handler();
    private final Runnable errorRetry = this::error;

    @Override
    public boolean isPlaying() {
        return vitrinaTvPlayerApi != null
                && vitrinaTvPlayerApi.getState() != VideoPlayer.State.PAUSED
                && vitrinaTvPlayerApi.getState() != VideoPlayer.State.STOPPED;
    }

    @Override
    protected void resumePlay() {
        if(vitrinaTvPlayerApi != null)
            vitrinaTvPlayerApi.resume();
    }

    @Override
    public void stopVideo() {
        super.stopVideo();
        if(vitrinaTvPlayerApi != null)
            vitrinaTvPlayerApi.stop();
        // Cancelling here keeps a retry scheduled by playerError from firing after playback was
        // stopped on purpose.
        errorHandler.removeCallbacks(errorRetry);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler.removeCallbacks(errorRetry);
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();
        if(vitrinaTvPlayerApi != null)
            vitrinaTvPlayerApi.pause();
    }
    /**
     * Subtitle and audio track switching, like seeking below, are ignored by this player; the
     * empty overrides turn those PlayerBase calls into no-ops.
     */
    @Override
    protected void play_subtitle(Track track) {
    }

    @Override
    protected void play_language(Track track) {
    }

    @Override
    protected void seekPlay(long time) {
    }

    @Override
    protected long getDuration() {
        // Reports 0 before the library has initialised.
        return vitrinaTvPlayerApi==null ? 0 : vitrinaTvPlayerApi.getDuration();
    }

    @Override
    protected long getCurrentPosition() {
        return vitrinaTvPlayerApi != null ? vitrinaTvPlayerApi.getCurrentPlaybackPosition() : 0;
    }

    @Override
    protected void updateTimer() {
        super.updateTimer();
        if(isPlaying()) {
            // The debug overlay is shown only while playing and only when the show_playback_info
            // preference is set; otherwise a visible overlay is hidden again.
            if (GlobalVar.GlobalVars().getPrefBoolean("show_playback_info") && mMainView.findViewById(R.id.videoInfo) != null) {
                // Example text: "Vitrina:host:-1  q: <quality> br: 2500 kBit/s 1920x1080" on the
                // first line, then the audio line and HTTP statistics.
                String info = "Vitrina:" + getVideoString() + "\naudio: " + getAudioString() + "\n" + HTTPStat.show();
                ((TextView) mMainView.findViewById(R.id.videoInfo)).setText(info);
                if (mMainView.findViewById(R.id.videoInfo).getVisibility() == View.GONE) {
                    mMainView.findViewById(R.id.videoInfo).setVisibility(View.VISIBLE);
                }
            } else if (mMainView.findViewById(R.id.videoInfo).getVisibility() != View.GONE) {
                mMainView.findViewById(R.id.videoInfo).setVisibility(View.GONE);
            }
        }
    }

    private String getAudioString(){
        String info = "";
        if(vitrinaTvPlayerApi!=null){
            // Builds the audio line from the volume state's enum name followed by the MediaState
            // property; it stays empty before init.
            info += "" + vitrinaTvPlayerApi.getVolumeState().name();
            info += " " + MediaState.getProperty();
        }
        return info;
    }

    @Override
    protected String getPlayHost(){
        String text = "";
        // Stays empty when there is no base stream, no player API yet, or a stream URL that cannot
        // be parsed.
        if(streamBase !=null)
            try {
                if(vitrinaTvPlayerApi !=null){
                    URL url = new URL(vitrinaTvPlayerApi.getSteamUrl());

                    text = url.getHost() + ":" + url.getPort();
                    text +=" ";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        return text;
    }
    /**
     * Filled in by the resolution listener registered in onInitVitrinaTVPlayer; both read 0 until
     * the first report.
     */
    private int videoWidth;
    private int videoHeight;
    private String getVideoString(){
        String info = "";
        info += getPlayHost();
        if(vitrinaTvPlayerApi!=null){
            info = getPlayHost();
            info += " q: " + vitrinaTvPlayerApi.getQuality();
            // Divides by 1000 and rounds, so a getBitrate() of 2499600 shows as "br: 2500 kBit/s".
            info += " br: " + Math.round(vitrinaTvPlayerApi.getBitrate()/1000f) + " kBit/s";
            info += " " + videoWidth + "x" + videoHeight;
        }
        return info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView =inflater.inflate(R.layout.fragment_player_vitrina, container, false);
        // The base class setup runs only after mMainView is inflated, because it works on that
        // view.
        init();
        initVideo();
        return mMainView;
    }

    @Override
    public void playInternal(Stream stream, long position) {
        super.playInternal(stream, position);
        // If the fragment is detached, the base call has still run, but no player fragment is
        // built.
        if(getActivity() == null)
            return;
        Log.i(TAG, "playInternal");
        // The preview is hidden 300 ms later rather than at once, while the loader shown below
        // covers the start-up.
        new Handler().postDelayed(() -> action("hidePreview", 0), 300);
        action("start_play", mChannel == null ? 0: mChannel.getId());
        action("show_player_loader", 1);
        action("restore_page", 1);
        // Start time of this attempt, kept in the base class field.
        startPlayback = System.currentTimeMillis();
        String configUrl = stream.vitrinaUrl();

        Log.i(TAG, "config: " + configUrl);

        playerLiveFragmentBuilder = new PlayerLiveFragmentBuilder();
        // The timezone is set only when a user is logged in; otherwise the builder keeps its own
        // default.
        if(Users.user != null )
            playerLiveFragmentBuilder.setTimezone(Users.user.timezone);
        // Back presses do not close the library fragment, and its logo and progress bar are
        // hidden. It runs in TV mode and starts playing as soon as it has loaded the remote
        // config.
        playerLiveFragmentBuilder.setCloseFragmentWhenExitPressed(false);
        playerLiveFragmentBuilder.buildWithRemoteConfig(configUrl);
        playerLiveFragmentBuilder.isVitrinaLogoVisible(false);
        playerLiveFragmentBuilder.isProgressBarVisible(false);
        playerLiveFragmentBuilder.setIsTvPlayer(true);
        playerLiveFragmentBuilder.playAfterInit(true);

        VitrinaTVPlayerFragment fragment = playerLiveFragmentBuilder.getResult();
        // Library errors are routed to playerError, using the info's error id as the code.
        fragment.setVitrinaTVPlayerErrorHandler((info, message) -> {
            Log.i(TAG, "handleError");
            playerError(info.getErrorId(), message);
            });
        fragment.setVitrinaTVPlayerListener(this);

        FragmentManager fm = getChildFragmentManager();

        // commitAllowingStateLoss lets the swap go ahead even after the host state was saved, at
        // the cost of the transaction possibly being lost on restore.
        fm.beginTransaction().replace(R.id.video, fragment).commitAllowingStateLoss();

            // New ad fragments are created on each call. The event fragment is linked to the
            // overlay before both are committed, and createVast hands that same instance to the
            // library.
            adOverlay = AdOverlay.newInstance();
            adOverlayEventFragment = new AdOverlayEventFragment();
            adOverlayEventFragment.setAdOverlay(adOverlay);

            fm.beginTransaction().replace(R.id.ad, adOverlay).commitAllowingStateLoss();
            fm.beginTransaction().replace(R.id.ad_event, adOverlayEventFragment).commitAllowingStateLoss();
            fragment.setVastViewOverlayProducer(this::createVast);
    }

    protected AdOverlayEventFragment adOverlayEventFragment;

    /**
     * Returns the event fragment from the most recent playInternal; before the first call it
     * returns null.
     */
    protected AdOverlayEventFragment createVast(){
        Log.i(TAG, "createVast");
        return adOverlayEventFragment;
    }

    @Override
    public void onPausedAdvertVitrinaTVPlayer() {
        Log.i(TAG, "onPausedAdvertVitrinaTVPlayer");
    }

    // Hides the player's built-in controls; retries until they are inflated (up to 100 attempts).
    protected void initControls(int nTry){
        // Polling every 10 ms, 100 attempts bound the wait to about one second; if play_button
        // never appears, the library's controls are left untouched.
        Log.i(TAG, "initControls");
        if(nTry >= 100)
            return;
        if(mMainView.findViewById(R.id.play_button) == null){
            new Handler().postDelayed(() -> initControls(nTry+1), 10);
            return;
        }
        // Hiding works in four layers: zero alpha, no click handlers, GONE visibility and no
        // focus, so D-pad focus cannot land on an invisible control.
        mMainView.findViewById(R.id.play_button).setAlpha(0);
        mMainView.findViewById(R.id.pause_button).setAlpha(0);

        mMainView.findViewById(R.id.program_title).setAlpha(0);
        mMainView.findViewById(R.id.program_title).setAlpha(0);
        mMainView.findViewById(R.id.qualityButton).setAlpha(0);
        mMainView.findViewById(R.id.subtitlesButton).setAlpha(0);

        mMainView.findViewById(R.id.play_button).setOnClickListener(null);
        mMainView.findViewById(R.id.pause_button).setOnClickListener(null);

        mMainView.findViewById(R.id.play_button).setVisibility(View.GONE);
        mMainView.findViewById(R.id.pause_button).setVisibility(View.GONE);

        mMainView.findViewById(R.id.program_title).setVisibility(View.GONE);
        mMainView.findViewById(R.id.program_title).setVisibility(View.GONE);
        mMainView.findViewById(R.id.qualityButton).setVisibility(View.GONE);
        mMainView.findViewById(R.id.subtitlesButton).setVisibility(View.GONE);

        mMainView.findViewById(R.id.play_button).setFocusable(false);
        mMainView.findViewById(R.id.pause_button).setFocusable(false);

        mMainView.findViewById(R.id.program_title).setFocusable(false);
        mMainView.findViewById(R.id.program_title).setFocusable(false);
        mMainView.findViewById(R.id.qualityButton).setFocusable(false);
        mMainView.findViewById(R.id.subtitlesButton).setFocusable(false);
    }

    @Override
    public void onInitVitrinaTVPlayer(VitrinaTvPlayerApi vitrinaTvPlayerApi) {
        Log.i(TAG, "onInitVitrinaTVPlayer");
        // Stored first, because every other method reads this field and the deferred initControls
        // needs it in place.
        this.vitrinaTvPlayerApi = vitrinaTvPlayerApi;
        // Deferred by 10 ms so the library has a chance to inflate its control views; initControls
        // keeps retrying if they are still missing.
        new Handler().postDelayed(() ->
                    initControls(0),
                10);
        // The player is ready, so the loader shown in playInternal is removed.
        action("show_player_loader", 0);
        if(vitrinaTvPlayerApi != null) {
            // Keeps the size used by the debug overlay up to date; the onVideoResolutionChanged
            // callback below only logs.
            vitrinaTvPlayerApi.onVideoResolutionChangedListener((width, height) -> {
                videoWidth = width;
                videoHeight = height;
            });

            // Ad buffering and heartbeat events are only logged.
            vitrinaTvPlayerApi.setAdEventsListener(new AdEventsListener() {
                @Override
                public void onBuffering(boolean isBuffering) {
                    Log.i(TAG, "AdEventsListener onBuffering:" + isBuffering);

                }

                @Override
                public void heartbeat(int i) {
                    Log.i(TAG, "AdEventsListener heartbeat:" + i);
                }
            });

            Log.i(TAG, "setOnErrorListener");
            // API errors go through the same path as the fragment's error handler.
            vitrinaTvPlayerApi.setOnErrorListener(e -> {
                Log.i(TAG, "setOnErrorListener onError");
                playerError(e);
            });
            Log.i(TAG, "URL:" + vitrinaTvPlayerApi.getSteamUrl());
        }
    }

    /**
     * A null error maps to code 0 and an empty message.
     */
    protected void playerError(PlayerError e){
        playerError(e==null ? 0: e.getCode(),
                e==null ? "":e.getMessage());
    }

    protected void playerError(int errorCode, String message){
        Log.i(TAG, "playerError errorCode: " + errorCode  + " message: " + message);
        // A new error is reported to metrics. In full screen it also shows a message and retries
        // after 30 s. A repeated error skips reporting and always retries after 300 s. A new error
        // outside full screen gets neither a retry nor the playback_error action.
        if (PlaybackErrorCounter.isNewError()) {
            String errorString = String.valueOf(errorCode);
            // The channel id is sent only for live playback and the library object id only for
            // VOD; the other field is 0.
            long id = PlaybackObjectType.getPlaybackObjectType() == PlaybackObjectType.live &&
                    ChannelList.getCurrent() != null ? ChannelList.getCurrent().getId():0;
            long objectId = PlaybackObjectType.getPlaybackObjectType() == PlaybackObjectType.vod &&
                    Library.getCurrent() != null ? Library.getCurrent().getId():0;
            long position =vitrinaTvPlayerApi == null ? 0: vitrinaTvPlayerApi.getCurrentPlaybackPosition();
            // Position is sent in seconds, so 125400 ms becomes 125.
            Metrics.playbackError(-1, errorString, -1,
                    vitrinaTvPlayerApi == null ? "empty": vitrinaTvPlayerApi.getSteamUrl(),
                    position / 1000, "vitrina", objectId, id);
            Log.i(TAG, "error playback live:" + Channel.bPlaybackLive + " positionPlayback:" + position + " message: " + "vitrina");
            if(ScreenState.isFullScreen()){
                if(getContext() != null) {
                    GlobalVar.GlobalVars().error(new Message(new Message.Error(getString(R.string.error_playback_video_stream))), 3);
                }
                errorHandler.removeCallbacks(errorRetry);
                errorHandler.postDelayed(errorRetry, 30 * 1000);
                action("playback_error", 0);
            }
        } else {
            action("playback_error", 0);
            errorHandler.removeCallbacks(errorRetry);
            errorHandler.postDelayed(errorRetry, 300 * 1000);
        }

    }

    @Override
    public void onAdvertVitrinaTVPlayer(boolean show) {
        // The static flag lets other code see whether an ad is on screen; only showing an ad also
        // closes the quick EPG.
        AdOverlay.adShow = show;
        if(show)
            adOverlay.show();
        else
            adOverlay.hide();
        if(show)
            action("hide_epg_quick", 0);
        Log.i(TAG, "onAdvertVitrinaTVPlayer:" + show);
    }

    @Override
    public void onErrorVitrinaTVPlayer(String message, VideoPlayer.ErrorCode code) {
        Log.i(TAG, "onErrorVitrinaTVPlayer: " + code  + " message: " + message);
        // Clears any ad overlay so it does not stay above the failed player; the event is then
        // counted with the channel id, or 0 when there is none.
        if(adOverlay != null)
            adOverlay.hide();
        Metrics.event("error_vitrina", mChannel == null ? 0:mChannel.getId(), String.valueOf(code));
    }

    @Override
    public void onPlaylistNext() {
        Log.i(TAG, "onPlaylistNext");
    }

    @Override
    public void onSkipNext() {
        Log.i(TAG, "onSkipNext");
    }

    @Override
    public void onSkipPrevious() {
        Log.i(TAG, "onSkipPrevious");
    }

    @Override
    public void onTimelineChanged(long positionMs) {
        // Timeline ticks from the library drive the debug overlay refresh.
        updateTimer();
    }

    @Override
    public void onMute(boolean mute) {
        Log.i(TAG, "onMute: " + mute);
    }

    /**
     * The library's own buttons are hidden by initControls, so these click callbacks are only
     * logged.
     */
    @Override
    public void onPlayClick() {
        Log.i(TAG, "onPlayClick");
    }

    @Override
    public void onPauseClick() {
        Log.i(TAG, "onPauseClick");
    }

    @Override
    public void onStopClick() {
        Log.i(TAG, "onStopClick");
    }

    @Override
    public void onNextClick() {
        Log.i(TAG, "onNextClick");
    }

    @Override
    public void onPreviousClick() {
        Log.i(TAG, "onPreviousClick");
    }

    @Override
    public void onSeek(int progress) {
        Log.i(TAG, "onSeek: " + progress);
    }

    @Override
    public void onQualityClick() {
        Log.i(TAG, "onQualityClick");
    }

    @Override
    public void onSubtitlesButtonClick() {
        Log.i(TAG, "onSubtitlesButtonClick");
    }

    @Override
    public void onOrbitChanged(OrbitInfo orbitInfo) {
        // Gson serialises the orbit info so the whole object appears in one log line.
        Log.i(TAG, "onOrbitChanged: " + new Gson().toJson(orbitInfo));
    }

    @Override
    public void onVideoResolutionChanged(int width, int height) {
        // Only logged; the values used for display come from the listener set in
        // onInitVitrinaTVPlayer.
        Log.i(TAG, "onVideoResolutionChanged: " + width + " height:" + height);
    }
}
