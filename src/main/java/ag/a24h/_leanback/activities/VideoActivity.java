package ag.a24h._leanback.activities;

import ag.a24h.R;
import ag.a24h._leanback.playback.PlaybackManager;
import ag.a24h._leanback.playback.PlaybackManagerFragment;
import ag.a24h.api.models.Library;
import ag.a24h.api.models.Stream;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.contents.Content;
import ag.a24h.common.EventsActivity;

import android.os.Bundle;

/** Plays episode episode_id (0 = the first) of the extra video in the player host. */
public class VideoActivity extends EventsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Video video = (Video) getIntent().getSerializableExtra("video");
        long episodeId = getIntent().getLongExtra("episode_id", 0);
        Content content = video.episodes[0];
        for (Content e : video.episodes)
            if (e.id == episodeId)
                content = e;
        Library library = new Library();
        library.id = video.id;
        PlaybackManager.getPlaybackManager().playbackContentAge(0, library, content,
                () -> PlaybackManagerFragment.play(Stream.current), this::finish);
    }
}
