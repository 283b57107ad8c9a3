/*
 * Serves as a separate overlay fragment with its own layout and passes every VastViewOverlay
 * callback unchanged to the AdOverlay given through setAdOverlay. Until that overlay is set, or
 * after it is set to null, each callback is silently dropped, so setAdOverlay must come before the
 * SDK starts calling.
 */
package ag.a24h._leanback.playback.players.ad;

import ag.a24h.R;
import ag.a24h.common.Base24hFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlay;
import ru.vitrina.ctc_android_adsdk.adSettings.VastViewOverlayListener;

public class AdOverlayEventFragment extends Base24hFragment implements VastViewOverlay {

    protected AdOverlay adOverlay;

    /**
     * Keeps only a reference and does not touch the overlay's lifecycle. Forwarded calls that use
     * the overlay's views need that overlay's view already created.
     */
    public void setAdOverlay(AdOverlay adOverlay) {
        this.adOverlay = adOverlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_ad_overlay_event, container, false);

        return  mMainView;
    }



    @Override
    public void adLinkText(String linkText) {
        if(adOverlay!=null)
            adOverlay.adLinkText(linkText);
    }

    @Override
    public void adTitleText(String titleText) {
        if(adOverlay!=null)
            adOverlay.adTitleText(titleText);

    }

    @Override
    public void canClose(boolean canClose) {
        if(adOverlay!=null)
            adOverlay.canClose(canClose);
    }

    @Override
    public void canGoto(boolean canGoto) {
        if(adOverlay!=null)
            adOverlay.canGoto(canGoto);
    }

    @Override
    public void canSkip(boolean canSkip) {
        if(adOverlay!=null)
            adOverlay.canSkip(canSkip);
    }

    @Override
    public void isInteractive(boolean isInteractive) {
        if(adOverlay!=null)
            adOverlay.isInteractive(isInteractive);
    }

    @Override
    public void isLoading(boolean isLoading) {
        if(adOverlay!=null)
            adOverlay.isLoading(isLoading);
    }

    @Override
    public void isPlaying(boolean isPlaying) {
        if(adOverlay!=null)
            adOverlay.isPlaying(isPlaying);
    }
    @Override
    public void setActionListener(VastViewOverlayListener listener) {
        // Forwarding the listener is what connects the overlay's skip button and back key to the
        // SDK.
        if(adOverlay!=null)
            adOverlay.setActionListener(listener);
    }

    @Override
    public void updateCounter(double prevProgress, double duration) {
        // Progress and duration pass through unchanged, so the countdown and strip math all happen
        // in AdOverlay.
        if(adOverlay!=null)
            adOverlay.updateCounter(prevProgress, duration);
    }
}
