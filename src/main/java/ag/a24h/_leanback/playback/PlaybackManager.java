/*
 * Routes channel and library playback requests through age, guest, advertising and payment checks
 * before starting playback. A request ends either in a startPlayBack call on the library or
 * channel, or, for an age-blocked channel, goes straight to the age branch. The result callback
 * then chooses the next step: run start, log in as a guest, play an ad, ask for a parental
 * password or open a pay dialog. Most branches re-enter playbackChannel or playbackContentAge with
 * the same arguments, so one request can run the checks several times before it plays or is
 * cancelled. The last constructed instance is kept in a static field.
 */
package ag.a24h._leanback.playback;

import ag.a24h.Managers.AuthManager;
import ag.a24h.R;
import ag.a24h._leanback.dialog.PayDialog;
import ag.a24h._leanback.playback.players.PlayerSelector;
import ag.a24h._leanback.playback.utils.ScreenState;
import ag.a24h._leanback.playback.utils.WillPlay;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.models.contents.ScheduleContent;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.api.models.settings.ParentalSettings;
import ag.a24h.api.models.system.Start;
import ag.a24h.api.models.system.property.StartType;
import ag.a24h.api.v3.ChannelList;
import ag.advertising.AdStarter;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

public class PlaybackManager {
    protected static final String TAG = "PlaybackManager";
    /**
     * Holds the most recently constructed instance; null until the first construction.
     */
    private static PlaybackManager playbackManager;

    public static PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    /**
     * Used for parental-control prompts and must be set before any age branch runs.
     */
    protected PlayerSelector playerSelector;

    public PlaybackManager() {
        playbackManager = this;
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
    }

    public void playbackChannel(ChannelList channelList, Runnable start, Runnable cancel){
        // Uses start time 0 and passes check as true.
        playbackChannel(0, channelList, start, cancel);
    }

    public void playbackContentAge(long time, @NonNull Library library, @NonNull Content content, Runnable start, Runnable cancel){
        // Age access is judged on the parent when the content has one, but the content itself is
        // what gets played.
        Content c = content.getParent() == null ? content : content.getParent();
        if( c.ageAccess() ) {
            playbackContent(time, library, content, start, cancel);
        }else {
            // After a correct password, playback goes straight to playbackContent without checking
            // age again. On cancel, keys are blocked, cancel runs after 10 ms and keys are
            // unblocked after 100 ms, so presses made while cancel runs are dropped.
            playerSelector.parentControl(
                    () -> playbackContent(time, library, content, start, cancel),
                    () -> {
                        WinTools.blockKeyEvents( true );
                        new Handler(  ).postDelayed(cancel, 10);
                        new Handler().postDelayed(() -> {
                            WinTools.blockKeyEvents( false );
                        }, 100);
                    });
        }
    }

    public void playbackContent(long time, @NonNull Library library, @NonNull Content content, Runnable start, Runnable cancel){
        // Only the ok and access results are handled; any other result leaves both start and
        // cancel unrun.
        library.startPlayBack(content, true, time, (startType) -> {
            switch (startType) {
                case ok:
                    AgeTime.setAccessTime();
                    start.run();
                    break;
                case access:
                    WillPlay.set(false);
                    // With no activity or with payment unavailable, nothing further runs: neither
                    // start nor cancel.
                    if (WinTools.getActivity() != null && PlaybackManagerFragment.payAvailable) {
                        PayDialog dialog = new PayDialog(WinTools.getActivity());
                        dialog.setContent(content);
                        dialog.setShowContent(true);
                        dialog.setOnCancelListener((d) -> {
                            Log.i(TAG, "CancelPay");
                        });
                        dialog.setOnDismissListener((_d) -> {
                            // A cancelled dialog runs cancel and a skipped one does nothing.
                            // Otherwise the whole request, age check included, is tried again.
                            if( dialog.isCancel() ){
                                cancel.run();
                            }else if( !dialog.getSkip()) {
                                playbackContentAge(time, library, content, start, cancel);
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        });
    }

    public void playbackChannel(long time, ChannelList channelList, Runnable start, Runnable cancel){
        playbackChannel(true, time, channelList, start, cancel);
    }

    /**
     * Воспроизведение канала,
     *  если канал нельзя воспроизвести или начинается неприличная передача, то спросить пороль
     *  может спросить пароль для просмотра передач (только для не гостя)
     *  Допустим авторизоваться
     * @param channelList - канал
     * @param check - флаг, передаваемый в startPlayBack
     * @param time - время начала передачи
     */
    public void playbackChannel(boolean check, long time, @NonNull ChannelList channelList, Runnable start, Runnable cancel){
        Log.i(TAG, "playbackContent: " + time + " channel: " + channelList.getId());
        // Shared by every outcome below; each first schedules a key unblock 40 ms later, undoing
        // the block set in playbackChannelInternal.
        Start startResult = (playbackResult) -> {
            Log.i(TAG, "startPlayback:" + channelList.name + " id: " + channelList.id + " startPlayBack: " + playbackResult);
            new Handler().postDelayed(()->{
                WinTools.blockKeyEvents(false);
            },40);
            switch (playbackResult) {
                case ok:
                    WillPlay.set(true);

                    ScheduleContent.setScheduleContentCurrent(null);
                    Content.setCurrent(null);
                    GlobalVar.GlobalVars().action("focus_play", 0 );

                    start.run();
                    break;
                case guest:
                    // Retries here and below keep the time and check that were asked for.
                    AuthManager.guestAuth("guest", ()-> playbackChannel(check, time, channelList, start, cancel), ()-> hidePlayback());
                    break;
                case ad:
                    GlobalVar.GlobalVars().action("focus_play", 0 );
                    WillPlay.set(false);
                    // The channel becomes current and the home view is hidden before the ad
                    // starts; start runs right away, without waiting for the ad.
                    ChannelList.setCurrent(channelList);

                    Activity activity = WinTools.CurrentActivity();
                    if( activity != null ){
                        activity.findViewById(R.id.home).setVisibility( View.GONE);
                    }

                    AdStarter.instance(WinTools.getActivity()).play(channelList, Stream.current, 0);
                    start.run();
                    break;
                case age:
                    WillPlay.set( false );
                    // A correct password re-runs the whole request, so every check is applied
                    // again.
                    playerSelector.parentControl( ()-> playbackChannel(check, time, channelList, start, cancel),()-> {
                        WinTools.blockKeyEvents( true );
                        new Handler(  ).postDelayed(cancel, 10);
                        new Handler().postDelayed(() -> {
                            WinTools.blockKeyEvents( false );
                        }, 100);
                    });
                    break;
                case age_schedule:
                    WillPlay.set( false );
                    // Same as the age case, but the prompt uses the separate
                    // "schedule_password_dialog" key.
                    playerSelector.parentControl( "schedule_password_dialog", ()-> playbackChannel(check, time, channelList, start, cancel),()-> {
                        WinTools.blockKeyEvents( true );
                        new Handler(  ).postDelayed(cancel, 10);
                        new Handler().postDelayed(() -> {
                            WinTools.blockKeyEvents( false );
                        }, 100);
                    });
                    break;
                case access:
                    WillPlay.set( false );
                    // Same pay-dialog flow as for library content, except a retry goes back
                    // through playbackChannel.
                    if( WinTools.getActivity() != null && PlaybackManagerFragment.payAvailable ) {
                        PayDialog dialog = new PayDialog(WinTools.getActivity());
                        dialog.setChannelList(channelList, 0);
                        dialog.setShowContent(true);
                        dialog.setOnCancelListener((d) -> {
                            Log.i(TAG, "CancelPay");
                        });
                        dialog.setOnDismissListener((_d) -> {
                            if( dialog.isCancel() ){
                                cancel.run();
                            }else if( !dialog.getSkip()) {
                                playbackChannel(check, time, channelList, start, cancel);
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        };

        // A channel-level age block is reported at once, without loading the schedule or calling
        // startPlayBack.
        if( !channelList.ageAccess() ){
            startResult.result(StartType.age);
            return;
        }

        // The programme at the requested time is checked. When its content age is 18 or more, a
        // guest is sent to guest login, and a non-guest gets age_schedule if checkProgramAccess
        // returns true. For example, age 16 plays directly, and age 18 for a non-guest plays when
        // checkProgramAccess is false.
        channelList.currentSchedule(time, new ScheduleContent.LoaderOne() {
            @Override
            public void onLoad(ScheduleContent scheduleContent) {
                if( scheduleContent != null && scheduleContent.content != null && scheduleContent.content.age >= 18) {
                    if (Users.isGuest()) {
                        startResult.result(StartType.guest);
                        return;
                    }
                    if( ParentalSettings.checkProgramAccess() ){
                        startResult.result(StartType.age_schedule);
                        return;
                    }
                }
                playbackChannelInternal(check, channelList, startResult);
            }

            @Override
            public void onError(int error, @NonNull Message message) {
                // A failed schedule load does not block playback.
                playbackChannelInternal(check, channelList, startResult);
            }
        });

    }

    /**
     * The requested time is not used here; playback resumes from resume divided by 1000, so a
     * resume of 90000 is passed as 90.
     */
    public void playbackChannelInternal(boolean check, ChannelList channelList, Start start){
        Log.i(TAG, "startPlayback:" + channelList.name + " id: " + channelList.id + " resume: " + channelList.resume + " isFullScreen: " + ScreenState.isFullScreen());

        // Keys stay blocked until the Start callback's delayed unblock.
        WinTools.blockKeyEvents( true );
        channelList.setIsLoad( false );

        WillPlay.set(true);
        channelList.startPlayBack(channelList.resume / 1000, check, Content.getCurrent(), null, start );
    }

    protected void hidePlayback(){
        hidePlayback(0);
    }

    protected void hidePlayback(long time){
        // Sends hide_playback_call with the given time; the no-argument form sends 0.
        GlobalVar.GlobalVars().action("hide_playback_call", time );
    }

}
