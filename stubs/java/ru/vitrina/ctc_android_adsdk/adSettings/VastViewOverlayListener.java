// Stand-in for the ad SDK's listener: what an overlay tells the SDK.
package ru.vitrina.ctc_android_adsdk.adSettings;

public interface VastViewOverlayListener {
    void onSkip();
    void onClose();
}
