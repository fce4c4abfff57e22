/*
 * Abstract presence queries and per-channel state updates: list the users of a channel, list the
 * channels of a user, and set, remove or read state items. whoNow and getOnlineUsers take the same
 * arguments, as do whereNow and getUserChannels; every result arrives through a callback.
 */
package io.talnemex.rtm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RtmPresence {
    public abstract void whoNow(String channelName, ResultCallback<WhoNowResult> callback);

    public abstract void getOnlineUsers(String channelName, ResultCallback<GetOnlineUsersResult> callback);

    public abstract void whereNow(String userId, ResultCallback<ArrayList<ChannelInfo>> callback);

    public abstract void getUserChannels(String userId, ResultCallback<ArrayList<ChannelInfo>> callback);

    public abstract void setState(String channelName, Map<String, String> items, ResultCallback<Void> callback);

    public abstract void removeState(String channelName, List<String> keys, ResultCallback<Void> callback);

    public abstract void getState(String channelName, String userId, ResultCallback<UserState> callback);
}
