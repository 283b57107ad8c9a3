/*
 * Video player screen: picks the episode from the intent, wraps the video id in a Library and asks
 * PlaybackManager to start it with age 0. When allowed, it sends focus_play and plays
 * Stream.current; when refused, the screen closes. Any press_back event also closes it.
 */
package ag.a24h._leanback.activities;

import ag.a24h.R;
import ag.a24h._leanback.playback.PlaybackManager;
import ag.a24h._leanback.playback.PlaybackManagerFragment;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.contents.Content;
import ag.a24h.common.EventsActivity;
import ag.common.models.JObject;

import android.os.Bundle;

/**
 * Plays episode episode_id (0 = the first) of the extra video in the player host; Back closes
 * it.
 */
public class VideoActivity extends EventsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Video video = (Video) getIntent().getSerializableExtra("video");
        long episodeId = getIntent().getLongExtra("episode_id", 0);
        // The first episode is the default. The loop keeps the last episode whose id matches, so
        // an episode_id that matches no episode plays episodes[0].
        Content content = video.episodes[0];
        for (Content e : video.episodes)
            if (e.id == episodeId)
                content = e;
        Library library = new Library();
        library.id = video.id;
        PlaybackManager.getPlaybackManager().playbackContentAge(0, library, content, () -> {
            // the player is the whole screen: its errors show as on the home screen's player
            callMain("focus_play", 0, null);
            PlaybackManagerFragment.play(Stream.current);
        }, this::finish);
    }

    /** Leaving the player (an error dialog's cancel) closes this screen. */
    @Override
    protected void onEvent(String key, long id, JObject value) {
        if (key.equals("press_back"))
            finish();
    }
}
