/*
 * Declares the task kinds and the callback used by GlobalDataLoader; profile is the only kind.
 */
package ag.common.tools;

import ag.a24h.api.Message;

public class DataLoader {
    public enum TaskType { profile }

    public interface Loader {
        void onLoad();
        void onInfo(String message);
        void onError(int code, Message message);
    }
}
