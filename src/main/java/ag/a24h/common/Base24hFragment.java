/*
 * Base fragment that registers itself with a hosting activity that implements EventsHandler, under
 * a name built from its class name and a per-instance key, and removes that entry on detach. Calls
 * arriving through call are wrapped in an Intent and passed to the onEvent hook that subclasses
 * override. It also launches the program screen and video playback. Adult videos are gated by a
 * parental-code dialog, and the dialog re-runs playVideo when it closes; other videos go to a
 * multi- or single-episode activity depending on the episode count.
 */
package ag.a24h.common;

import ag.a24h.R;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.settings.AgeTime;
import ag.a24h.dialog.NumbersDialog;
import ag.common.models.JObject;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;
import ag.common.widget.FrameBaseLayout;
import ag.counters.Metrics;
import ag.system.ActivityManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.dmoral.toasty.Toasty;

public class Base24hFragment extends Fragment implements Common, EventsFrame {

    protected static final String TAG = "Base24hFragment";

    protected View mMainView;
    protected EventsHandler eventsHandler;
    /**
     * Static counter shared by every instance and bumped once per construction, so each instance
     * created in a process gets a different key suffix.
     */
    private static int nKey = 0;
    protected final String key;

    public Base24hFragment(){
        nKey++;
        // getId() is read at construction time, and the counter is what keeps keys distinct; for
        // example, an id X and counter 3 give "X_3".
        key = this.getId() + "_" + nKey;
    }

    /**
     * Returns the activity, so this is null whenever the fragment is not attached; callers below
     * check it before use.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View getMainView() {
        return mMainView;
    }

    /**
     * Walks up the parent chain and stops at the first parent that is not a View. The result is
     * true when view is mMainView itself or lies anywhere beneath it.
     */
    public boolean existView(View view) {
        while ( view != null ){
            if ( view == mMainView )
                return true;
            if (view.getParent() instanceof  View )
                view = (View) view.getParent();
            else
                break;
        }
        return false;
    }

    public void showProgram(long program_id) {
        if (getContext() != null) {
            Metrics.event("show_program", program_id);
            Intent intent = new Intent(getContext(), ActivityManager.programActivity);
            intent.putExtra("program_id", program_id);
            // Request code 100 is returned to this fragment's onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    protected void main(){
        Log.i(TAG,"main:" + this.getClass().getName() );
    }

    protected void init(){
        // mMainView must be set before init, otherwise nothing is linked.
        if ( mMainView != null && mMainView.findViewById(R.id.main) != null && mMainView.findViewById(R.id.main) instanceof FrameBaseLayout ){
            ((FrameBaseLayout)mMainView.findViewById(R.id.main)).owner = this;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if( getActivity() instanceof EventsHandler){
            eventsHandler = (EventsHandler) getActivity();
            // The frame name must match the one rebuilt in detach, or deleteFrame will not find
            // the entry.
            String frame = getClass().getSimpleName() + "_" + key;
            eventsHandler.addFrame( frame, this );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detach();
    }

    public void detach(){
        if( getActivity() instanceof EventsHandler){
            ( (EventsHandler) getActivity()).deleteFrame( getClass().getSimpleName() + "_" + key );
        }
    }

    /**
     * This two-argument form routes through the activity's callMain, while the protected
     * three-argument overload goes through GlobalVar instead.
     */
    public void action( String key, long id ) {
        if( getActivity() instanceof EventsHandler){
            ( (EventsHandler) getActivity()).callMain( key, id, null );
        }
    }

    protected void action(String key, long id, final JObject value){
        GlobalVar.GlobalVars().runAction(key, id, value);
    }

    @Override
    public void call(String key, long id, final JObject value) {
        // The "obj" extra is only added when value is non-null, so onEvent handlers must allow it
        // to be absent.
        final Intent intent = new Intent( "mainEvent" );

        if (value != null) {
            intent.putExtra("obj", value);
        }
        onEvent(key, id, intent);
    }


    @Override
    public boolean focus() {
        return false;
    }
    protected void onEvent(String key, long id, Intent intent){ }
    public void showContent(String content){ }

    /**
     * Loads asynchronously; a load error is reported through GlobalVar with code 2, and success
     * plays episode 0.
     */
    public void showVideo(long id ){
        Video.one(id, new Video.LoaderOne(){

            @Override
            public void onError(int status, Message message) {
                GlobalVar.GlobalVars().error(message, 2);
            }

            @Override
            public void onLoad(Video video) {
                playVideo( video );
            }

        });
    }

    public void playVideo( Video video ){
        playVideo(video, 0);
    }

    public void playVideo( final Video product, long episodeId ){

        if ( getActivity() == null )
            return;

        // This branch requires the hosting activity to be an EventsActivity because of the cast
        // below.
        if ( product.age >= 18 && AgeTime.notAccess()) {

            NumbersDialog.run(
                    (EventsActivity) getActivity(),
                    getActivity().getResources().getString(R.string.parent_control),
                    new NumbersDialog.Result() {

                        @Override
                        public boolean onSubmit(String code) {
                            // A matching code calls setAccessTime, so that the age check on
                            // re-entry from onHide passes; a wrong code reports error 4 and shows
                            // a toast.
                            boolean result = code.equals(Users.user.parental_code);
                            if (result) {
                                AgeTime.setAccessTime();
                            } else {
                                if (getActivity() != null) {
                                    GlobalVar.GlobalVars().error(new Message( getString(R.string.settings_password_error) ), 4);
                                    Toasty.error(getActivity(), getString(R.string.settings_password_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                            return result;
                        }

                        @Override
                        public void onHide() {
                            // Re-enters playVideo with the same episode, so the age check runs
                            // again once the dialog closes.
                            playVideo( product, episodeId );
                        }
                    }
            );
        } else {

            Intent intent;

            // More than one episode opens the multi-episode activity; one or zero episodes opens
            // the single one.
            if (product.episodes.length > 1)
                intent = new Intent( WinTools.CurrentActivity(), ActivityManager.multiActivity );
            else
                intent = new Intent( WinTools.CurrentActivity(), ActivityManager.singleActivity);

            intent.putExtra("video", product);
            intent.putExtra("episode_id", episodeId);

            // Starting from the current activity rather than this fragment sends result code 1000
            // to that activity; with no current activity, nothing is launched.
            final Activity mainActivity = WinTools.CurrentActivity();
            if ( mainActivity != null ) {
                mainActivity.startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * Returning false leaves every key event unconsumed unless a subclass overrides this.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
