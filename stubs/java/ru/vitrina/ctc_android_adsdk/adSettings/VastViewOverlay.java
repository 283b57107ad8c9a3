// Stand-in for the ad SDK's overlay interface: the calls the SDK makes on an ad overlay.
package ru.vitrina.ctc_android_adsdk.adSettings;

public interface VastViewOverlay {
    void adLinkText(String linkText);
    void adTitleText(String titleText);
    void canClose(boolean canClose);
    void canGoto(boolean canGoto);
    void canSkip(boolean canSkip);
    void isInteractive(boolean isInteractive);
    void isLoading(boolean isLoading);
    void isPlaying(boolean isPlaying);
    void setActionListener(VastViewOverlayListener listener);
    void updateCounter(double progress, double duration);
}
