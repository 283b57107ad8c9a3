/*
 * Displays the ad SDK's overlay on top of playback: a skip button showing either a countdown or a
 * skip label, a progress strip that slides sideways, and a placeholder frame that holds focus. The
 * SDK drives it through the VastViewOverlay callbacks. setActionListener supplies the listener
 * that skip clicks and the back key report to, canSkip enables the button, isInteractive reveals
 * the view and sends metrics, and updateCounter refreshes the text and the progress strip.
 * Callbacks that use skip or mMainView directly need onCreateView to have run first. newInstance
 * records each created overlay, so getCurrent returns the latest one.
 */
package ag.a24h._leanback.playback.players.ad;

import ag.a24h.R;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.common.Base24hFragment;
import ag.common.tools.GlobalVar;
import ag.common.tools.TimeFunc;
import ag.counters.Metrics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlay;
import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlayListener;

public class AdOverlay extends Base24hFragment implements VastViewOverlay {
    private final static String TAG = "PlayerVitrina";

    /**
     * Share of the ad already played, in whole percent, set by updateCounter; for example 3 of 15
     * gives 20.
     */
    protected long percent = 0;
    protected FrameLayout fackeFocus;
    protected Button skip, payment;
    protected FrameLayout progressView;

    private VastViewOverlayListener listener = null;
    protected boolean canSkip = false;

    /**
     * Static, so once isInteractive has run it stays true across overlay instances; nothing here
     * resets it.
     */
    public static boolean adShow = false;

    private static AdOverlay current = null;
    public static AdOverlay getCurrent () {
        return current;
    }
    public static AdOverlay newInstance () {
        return  current = new AdOverlay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getAction()){
            case KeyEvent.ACTION_DOWN:
                int keyCode = event.getKeyCode();
                Log.i(TAG,">>keyCode: "+ keyCode);
                if(GlobalVar.isBack(event)) {
                    if(listener !=null) listener.onClose();
                    action("skip_ad", 0);
                    handled = true;
                }
                break;
        }
        if(!handled) handled = super.dispatchKeyEvent(event);
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_ad_overlay, container, false);
        Log.i(TAG, "Create");

        init();

        skip = mMainView.findViewById(R.id.skip);
        // Skip stays disabled until canSkip(true) arrives, and a click reaches onSkip only after
        // setActionListener has supplied a listener.
        skip.setEnabled(false);
        skip.setOnClickListener(v -> {
            if(listener !=null) listener.onSkip();
        });
        fackeFocus = mMainView.findViewById(R.id.fackeFocus);
        progressView = mMainView.findViewById(R.id.ad_progress);
        skip.bringToFront();
        // Focus starts on the placeholder frame, not on skip.
        fackeFocus.requestFocus();

        return mMainView;
    }

    public void update(){
        if(skip!=null){
            skip.setVisibility(View.VISIBLE);
            skip.bringToFront();
            fackeFocus.requestFocus();
        }
    }

    @Override
    public void adLinkText(String linkText) {
        Log.i(TAG, "adLinkText: " + linkText);
    }

    @Override
    public void adTitleText(String titleText) {
        Log.i(TAG, "adTitleText: " + titleText);
    }

    @Override
    public void canClose(boolean canClose) {
        Log.i(TAG, "canClose: " + canClose);
    }


    /**
     * hide and show do nothing before the layout is inflated.
     */
    public void hide(){
        if(mMainView != null) mMainView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    public void show(){
        if(mMainView != null) mMainView.setVisibility(View.VISIBLE);
    }


    /**
     * Last countdown value written to skip, so the label and the log change only when the rounded
     * remaining time changes.
     */
    protected long lastTime = 0;

    @Override
    public void canGoto(boolean canGoto) {
        Log.i(TAG, "canGoto: " + canGoto);
    }

    @Override
    public void canSkip(boolean canSkip) {
        Log.i(TAG, "canSkip: " + canSkip);
        this.canSkip = canSkip;

        // Focus is requested now and again 50 ms later on the calling thread's looper, so the
        // button ends up focused even if focus moves in between. skip is used without a null
        // check, so the view must already exist.
        new Handler().postDelayed(() -> skip.requestFocus(),
        50);
        skip.setEnabled(canSkip);
        skip.requestFocus();
    }

    @Override
    public void isInteractive(boolean isInteractive) {
        Log.i(TAG, "isInteractive: " + isInteractive);
        // Every call marks the ad as shown, makes the view visible, sends "interactive" with 1 and
        // "vitrina_ad" with the current channel id (0 when there is none), then moves focus to
        // skip after 10 ms. The isInteractive argument is only logged.
        adShow = true;
        mMainView.setVisibility(View.VISIBLE);
        Metrics.event("interactive",adShow ? 1L:0L);
        if(adShow){
            mMainView.requestFocus();
            Metrics.event("vitrina_ad", AdVitrinaCounter.show(),
                    String.valueOf(ChannelList.getCurrent() != null ? ChannelList.getCurrent().getId():0L));
            new Handler().postDelayed(() -> skip.requestFocus(),
                    10);
        }
    }

    @Override
    public void isLoading(boolean isLoading) {
        Log.i(TAG, "isLoading: " + isLoading);
        // The loading state maps to the player loader action: 1 shows the loader and 0 hides it.
        action("show_player_loader", isLoading ? 1 :0);
    }

    @Override
    public void isPlaying(boolean isPlaying) {

        Log.i(TAG, "isPlaying: " + isPlaying);
    }

    @Override
    public void setActionListener(VastViewOverlayListener listener) {
        Log.i(TAG, "setActionListener: " + listener);
        // This listener receives onSkip from the skip button and onClose from the back key.
        this.listener = listener;
        if(skip!=null) {
            skip.setVisibility(View.VISIBLE);
            if(skip!=null){
                skip.bringToFront();
                skip.requestFocus();
            }

        }
    }

    @Override
    public void updateCounter(double prevProgress, double duration) {
        // Does nothing while the fragment has no activity.
        if(getActivity()!=null) {
            percent = Math.round(100.0 * prevProgress / duration);
            if (canSkip)
                skip.setText(getResources().getString(R.string.adv_skip_all));
            else {
                // Countdown example: with duration 15 and progress 3, the rounded remainder 12 is
                // formatted by TimeFunc.time2String.
                long cur = Math.round(duration - prevProgress);
                if (lastTime != cur) {
                    lastTime = cur;
                    Log.i(TAG, "Time: " + cur);
                    skip.setText(TimeFunc.time2String((int) cur));
                }
            }
            // progress bar offset on a 1280 px wide base layout
            double scaleProgress = (prevProgress + prevProgress - this.prevProgress)
                    *  1280.0 / duration -  1280.0;
            // The offset runs one step past the current progress. With progress 5, previous 4 and
            // duration 10: (5+5−4)×1280/10−1280 = −512. The strip therefore moves from −1280 when
            // empty toward 0 when full. The animation length is duration×1.1 rounded, which
            // setDuration takes as milliseconds.
            progressView.animate().translationX(GlobalVar.scaleVal(
                    Math.round(scaleProgress)))
                    .setDuration(Math.round(duration * 1.1f)).start();
            this.prevProgress = prevProgress;
        }

    }


    /**
     * Progress from the previous updateCounter call. It starts at 0, so the first offset uses
     * double the progress.
     */
    protected double prevProgress = 0;


    @Override
    public View getView() {
        return mMainView;
    }

}
