/*
 * Home screen wiring. A click on a channel asks PlaybackManager for that channel and, once
 * allowed, plays Stream.current in the player host. The buttons open the parental fragment over
 * the overlay, the profiles dialog, or FiltersActivity with a catalogue type. Channels load at
 * start and again on reload_data, and Back goes to the player while it is full screen.
 */
package ag.a24h._leanback.activities;

import ag.a24h.R;
import ag.a24h._leanback.dialog.ProfilesDialog;
import ag.a24h._leanback.playback.PlaybackManager;
import ag.a24h._leanback.playback.PlaybackManagerFragment;
import ag.a24h._leanback.playback.utils.ScreenState;
import ag.a24h.api.models.Stream;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.common.EventsActivity;
import ag.a24h.filters.FiltersActivity;
import ag.a24h.settings2.ParentControlFragment;
import ag.a24h.widgets.VerticalGrid;
import ag.common.models.JObject;

import android.content.Intent;
import android.os.Bundle;

/**
 * Home screen: the player host, the channel list and the ways to settings, profiles and catalogue.
 */
public class HomeActivity extends EventsActivity {
    private VerticalGrid channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        channels = (VerticalGrid) getSupportFragmentManager().findFragmentById(R.id.channels);
        // The item is cast to ChannelList, so the grid must hold only those. The empty second
        // callback means a refused channel leaves the screen as it was.
        channels.setOnItemViewClickedListener((vh, item, rvh, row) ->
                PlaybackManager.getPlaybackManager().playbackChannel((ChannelList) item,
                        () -> PlaybackManagerFragment.play(Stream.current), () -> {}));
        findViewById(R.id.btn_parent).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlay, new ParentControlFragment()).addToBackStack(null).commit());
        findViewById(R.id.btn_profiles).setOnClickListener(v -> new ProfilesDialog(this).show());
        findViewById(R.id.btn_programs).setOnClickListener(v -> catalogue("program"));
        findViewById(R.id.btn_videos).setOnClickListener(v -> catalogue("video"));
        loadChannels();
    }

    private void catalogue(String type) {
        startActivity(new Intent(this, FiltersActivity.class).putExtra("filter_type", type));
    }

    private void loadChannels() {
        ChannelList.list(channels.loader());
    }

    /** Back from the full screen player stops it and shows the channel list again. */
    @Override
    public void onBackPressed() {
        if (ScreenState.isFullScreen())
            callMain("press_back", 0, null);
        else
            super.onBackPressed();
    }

    @Override
    protected void onEvent(String key, long id, JObject value) {
        super.onEvent(key, id, value);
        // super.onEvent runs first, so the base handling still happens for every key.
        if (key.equals("reload_data"))
            loadChannels();
    }
}
