// Stand-in for the player SDK's ad event listener.
package ru.mobileup.channelone.tv1player.player;

public interface AdEventsListener {
    void onBuffering(boolean isBuffering);
    void heartbeat(int i);
}
