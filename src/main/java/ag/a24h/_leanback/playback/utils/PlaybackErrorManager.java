/*
 * Singleton that shows a playback error dialog for a Name message and decides what happens when
 * the user leaves it. show records the error and opens the dialog only when the EPG is not shown,
 * no PlaybackErrorDialog is registered with DialogTools, the screen is full and no dialog is
 * already held. Dismissing clears the held dialog so a later error can show again. Cancelling also
 * stops playback and routes back according to how playback was started.
 */
package ag.a24h._leanback.playback.utils;

import ag.a24h.Managers.Manager;
import ag.a24h._leanback.dialog.PlaybackErrorDialog;
import ag.a24h._leanback.playback.PlaybackManagerFragment;
import ag.a24h._leanback.playback.players.models.PlaybackErrorCounter;
import ag.a24h.api.models.system.Name;
import ag.a24h.common.EventsHandler;
import ag.a24h.dialog.DialogTools;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;
import ag.system.OnlineChecker;

import android.os.Handler;
import android.util.Log;

public class PlaybackErrorManager extends Manager {
    protected final static String TAG = "PlaybackErrorManager";

    /**
     * Set by show and cleared only through setError(false).
     */
    protected boolean isError = false;

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    private static PlaybackErrorManager instance = null;

    public static PlaybackErrorManager getInstance() {
        if (instance == null) instance = new PlaybackErrorManager();
        return instance;
    }

    private PlaybackErrorDialog playbackErrorDialog;
    protected Name  current;

    protected void action(String action, long count){
        GlobalVar.GlobalVars().action(action, count);
    }

    /**
     * Stops playback, then picks the next screen from PlayStartStatus. For example, playlist fires
     * "will_seek_bar_next" with 1, and any other status presses back.
     */
    protected void cancelDialog(){
        action("stop_play", 0);
        Log.i(TAG, "cancelDialog: " + PlayStartStatus.getCurrentStatus());
        switch (PlayStartStatus.getCurrentStatus()) {
            case epg:
                action("show_epg_main", 0);
                break;
            case controls:
                action("show_controls_only", 0);
                break;
            case playlist:
                action("will_seek_bar_next", 1);
                break;
            default:
                action("press_back", 0);
        }
    }

    /**
     * Clears the held dialog first so show can open a new one. It unregisters from DialogTools
     * only when the registered dialog is a PlaybackErrorDialog, then removes the dismiss listener
     * from whatever dialog is still registered.
     */
    protected void dismiss(){
        playbackErrorDialog = null;
        if (DialogTools.getAlertDialog() instanceof PlaybackErrorDialog)
            DialogTools.setAlertDialog(null);
        if(DialogTools.getAlertDialog() != null)
            DialogTools.getAlertDialog().setOnDismissListener(null);
    }

    protected void showDialog(){
        try {
            EventsHandler activity = WinTools.getActivity();
            if ( activity != null) {
                playbackErrorDialog = new PlaybackErrorDialog(activity);
                playbackErrorDialog.setMessage(current);
                playbackErrorDialog.setOnDismissListener(di -> {
                    // When isCancel() reports false, dismissing triggers an online check and
                    // resets the error counter so retries start over. Both paths then clear state
                    // through dismiss.
                    if (!playbackErrorDialog.isCancel()) {
                        OnlineChecker.checksOnline(-1);
                        PlaybackErrorCounter.Renew();
                    }
                    dismiss();
                });
                playbackErrorDialog.setOnCancelListener(di -> {
                    // Navigation is posted 100 ms later on this thread's looper rather than run
                    // inside the cancel callback.
                    new Handler().postDelayed(this::cancelDialog, 100);
                });
                // Registering the dialog is what makes later show calls skip it through the
                // instanceof check.
                DialogTools.setAlertDialog(playbackErrorDialog);
                playbackErrorDialog.show();
                // hide error
                GlobalVar.GlobalVars().hideError(1);
            }
        } catch (NullPointerException ex){
            // A NullPointerException thrown while building or showing the dialog is printed and
            // swallowed.
            ex.printStackTrace();
        }
    }

    public void show(Name cur){
        isError = true;
        current = cur;
        // While the EPG is visible the error is only logged, though isError and current are still
        // updated.
        if(PlaybackManagerFragment.getEpgIsShow()) {
            Log.i(TAG, "epg_playback_manage");
        } else {
            if (DialogTools.getAlertDialog() instanceof PlaybackErrorDialog) {
                Log.i(TAG, "network_connection_error-skip");
            } else if (ScreenState.isFullScreen() ) {
                if(playbackErrorDialog == null) {
                    showDialog();
                }
            }
        }
    }

}
