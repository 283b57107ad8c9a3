package ag.common.tools;

import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.api.v3.ChannelList;

public class GlobalDataLoader {
    private static GlobalDataLoader instance;

    public static GlobalDataLoader getInstance() {
        if (instance == null) instance = new GlobalDataLoader();
        return instance;
    }

    // The profile task reloads the user, then the channels of the new profile, then reports onLoad.
    public void start(DataLoader.TaskType type, DataLoader.Loader loader) {
        if (type != DataLoader.TaskType.profile) return;
        Users.load(new Api.Loader<Users.User>() {
            @Override
            public void onLoad(Users.User user) {
                ChannelList.list(new Api.Loader<ChannelList[]>() {
                    @Override public void onLoad(ChannelList[] list) { loader.onLoad(); }
                    @Override public void onError(int code, Message message) { loader.onError(code, message); }
                });
            }

            @Override
            public void onError(int code, Message message) {
                loader.onError(code, message);
            }
        });
    }
}
