/*
 * Presence operations implemented by forwarding each call through RtmClientImpl.request with a
 * dedicated result dispatcher, the caller's callback, an operation name, and a lambda that calls
 * native code with the presence handle and a RequestInfo. Queries each get their own dispatcher,
 * while the two state writes share one because both report only success or failure.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.ChannelInfo;
import io.talnemex.rtm.GetOnlineUsersResult;
import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmPresence;
import io.talnemex.rtm.UserState;
import io.talnemex.rtm.WhoNowResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtmPresenceImpl extends RtmPresence {
    /* The native presence instance */
    private final long mNativeHandle;
    private final RtmClientImpl mClient;

    public RtmPresenceImpl(long nativeHandle, RtmClientImpl client) {
        mNativeHandle = nativeHandle;
        mClient = client;
    }

    @Override
    public void whoNow(String channelName, ResultCallback<WhoNowResult> callback) {
        // whoNow and getOnlineUsers each have their own native call and dispatcher, matching the
        // separate onWhoNowResult and onGetOnlineUsersResult handlers.
        mClient.request(mClient.mWhoNowCallback, callback, "whoNow", requestInfo -> nativeWhoNow(mNativeHandle, channelName, requestInfo));
    }

    @Override
    public void getOnlineUsers(String channelName, ResultCallback<GetOnlineUsersResult> callback) {
        mClient.request(mClient.mGetOnlineUsersCallback, callback, "getOnlineUsers", requestInfo -> nativeGetOnlineUsers(mNativeHandle, channelName, requestInfo));
    }

    @Override
    public void whereNow(String userId, ResultCallback<ArrayList<ChannelInfo>> callback) {
        // whereNow and getUserChannels likewise stay separate, though both yield
        // ArrayList<ChannelInfo>.
        mClient.request(mClient.mWhereNowCallback, callback, "whereNow", requestInfo -> nativeWhereNow(mNativeHandle, userId, requestInfo));
    }

    @Override
    public void getUserChannels(String userId, ResultCallback<ArrayList<ChannelInfo>> callback) {
        mClient.request(mClient.mGetUserChannelsCallback, callback, "getUserChannels", requestInfo -> nativeGetUserChannels(mNativeHandle, userId, requestInfo));
    }

    @Override
    public void setState(String channelName, Map<String, String> items, ResultCallback<Void> callback) {
        // items goes to native code as the caller's Map reference; setState and removeState share
        // mModifyStateCallback because both take a Void callback.
        mClient.request(mClient.mModifyStateCallback, callback, "setState", requestInfo -> nativeSetState(mNativeHandle, channelName, items, requestInfo));
    }

    @Override
    public void removeState(String channelName, List<String> keys, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyStateCallback, callback, "removeState", requestInfo -> nativeRemoveState(mNativeHandle, channelName, keys, requestInfo));
    }

    @Override
    public void getState(String channelName, String userId, ResultCallback<UserState> callback) {
        // Asks for one user's state in one channel; the result is a single UserState, matching
        // onPresenceGetStateResult.
        mClient.request(mClient.mGetStateCallback, callback, "getState", requestInfo -> nativeGetState(mNativeHandle, channelName, userId, requestInfo));
    }

    /**
     * As in the other implementation classes, each native method returns an int status and fills
     * requestInfo.
     */
    private native int nativeWhoNow(long nativeHandle, String channelName, RequestInfo requestInfo);

    private native int nativeGetOnlineUsers(long nativeHandle, String channelName, RequestInfo requestInfo);

    private native int nativeWhereNow(long nativeHandle, String userId, RequestInfo requestInfo);

    private native int nativeGetUserChannels(long nativeHandle, String userId, RequestInfo requestInfo);

    private native int nativeSetState(long nativeHandle, String channelName, Map<String, String> items, RequestInfo requestInfo);

    private native int nativeRemoveState(long nativeHandle, String channelName, List<String> keys, RequestInfo requestInfo);

    private native int nativeGetState(long nativeHandle, String channelName, String userId, RequestInfo requestInfo);
}
