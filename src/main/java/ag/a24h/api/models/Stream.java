/*
 * Starts playback requests for channels and videos. Stream.start asks the server, stores the
 * answered stream as the shared current one, runs the caller's kept step and then reports the
 * status. Because of this order, the result handler can read the new current stream and whatever
 * kept set.
 */
package ag.a24h.api.models;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.models.system.Start;
import ag.a24h.api.models.system.property.StartType;
import ag.common.data.DataObject;
import ag.common.tools.GlobalVar;

/** A playable stream as the server gives it; vitrina is its key for the player's remote config. */
public class Stream extends DataObject {
    public static Stream current;
    public long id;
    public String vitrina;

    /**
     * Wire shape of a start answer; status must be one of the StartType names.
     */
    private static class Answer {
        String status;
        Stream stream;
    }

    public String vitrinaUrl() {
        return Api.url("vitrina/config", "stream", vitrina);
    }

    /**
     * Asks a stream at path, keeps it as current, runs kept, then s with the server's status
     * (error when unanswered).
     */
    public static void start(String path, Runnable kept, Start s, String... kv) {
        Api.get(path, Answer.class, new Api.Loader<Answer>() {
            @Override
            public void onLoad(Answer a) {
                current = a.stream;
                kept.run();
                s.result(StartType.valueOf(a.status));
            }

            @Override
            public void onError(int code, Message m) {
                GlobalVar.GlobalVars().error(m, 2);
                s.result(StartType.error);
            }
        }, kv);
    }
}
