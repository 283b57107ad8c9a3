/*
 * Creates one shared instance on the first getInstance call. start runs the profile task by
 * loading the user and forwarding success or failure to the given loader. onInfo is never called
 * here.
 */
package ag.common.tools;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;

public class GlobalDataLoader {
    private static GlobalDataLoader instance;

    public static GlobalDataLoader getInstance() {
        if (instance == null) instance = new GlobalDataLoader();
        return instance;
    }

    /** The profile task reloads the user, then reports onLoad. */
    public void start(DataLoader.TaskType type, DataLoader.Loader loader) {
        // Any other task type returns without calling the loader at all.
        if (type != DataLoader.TaskType.profile) return;
        Users.load(new Api.Loader<Users.User>() {
            @Override
            public void onLoad(Users.User user) {
                loader.onLoad();
            }

            @Override
            public void onError(int code, Message message) {
                loader.onError(code, message);
            }
        });
    }
}
