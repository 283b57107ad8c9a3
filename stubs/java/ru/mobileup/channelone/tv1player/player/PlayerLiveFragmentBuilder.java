// Stand-in for the player SDK's builder of a live player fragment from a remote config URL.
package ru.mobileup.channelone.tv1player.player;

public class PlayerLiveFragmentBuilder {
    private String configUrl;
    private boolean playAfterInit;

    public void buildWithRemoteConfig(String url) {
        configUrl = url;
    }

    public void playAfterInit(boolean b) {
        playAfterInit = b;
    }

    /**
     * This and the next four are look options of the real SDK: the stand-in draws no logo, progress
     * bar or clock.
     */
    public void setTimezone(String tz) {
    }

    public void setCloseFragmentWhenExitPressed(boolean b) {
    }

    public void isVitrinaLogoVisible(boolean b) {
    }

    public void isProgressBarVisible(boolean b) {
    }

    public void setIsTvPlayer(boolean b) {
    }

    public VitrinaTVPlayerFragment getResult() {
        VitrinaTVPlayerFragment f = new VitrinaTVPlayerFragment();
        f.configUrl = configUrl;
        f.playAfterInit = playAfterInit;
        return f;
    }
}
