/*
 * Video record with its episodes, fetched alone or as a list. Every answer passes through link
 * before the caller sees it, so each episode's parent carries the video's age.
 */
package ag.a24h.api.models;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.models.system.Genre;

public class Video extends Product {
    public Genre[] genres;
    public Content[] episodes;

    public interface LoaderOne extends Api.Loader<Video> { }

    /** Links each episode to a content of the video's age, which the 18+ check reads. */
    private static Video link(Video v) {
        // One shared parent serves all episodes of a video. Example: a video with age 18 gives
        // each episode a parent with age 18, so parent.ageAccess() is false outside the code
        // window even when the episode's own age is 0.
        Content parent = new Content();
        parent.age = v.age;
        if (v.episodes != null)
            for (Content e : v.episodes) e.parent = parent;
        return v;
    }

    public static void one(long id, LoaderOne l) {
        Api.get("videos/" + id, Video.class, new Api.Loader<Video>() {
            @Override
            public void onLoad(Video v) {
                l.onLoad(link(v));
            }

            @Override
            public void onError(int code, Message m) {
                l.onError(code, m);
            }
        });
    }

    public static void list(Api.Loader<Video[]> l) {
        Api.get("videos", Video[].class, new Api.Loader<Video[]>() {
            @Override
            public void onLoad(Video[] v) {
                for (Video i : v) link(i);
                l.onLoad(v);
            }

            @Override
            public void onError(int code, Message m) {
                l.onError(code, m);
            }
        });
    }
}
