/*
 * Stream channel wrapper around a native channel handle. mClient stays null until attach, so the
 * request methods throw NullPointerException if called before it. join passes a lambda that takes
 * a RequestInfo, while leave and the topic calls pass lambdas without one. release zeroes the
 * handle under this object's lock and tells the client to drop the channel.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmConstants.RtmErrorCode;
import io.talnemex.rtm.StreamChannel;
import io.talnemex.rtm.SubscribeTopicResult;

import java.util.List;

public class StreamChannelImpl extends StreamChannel {
    /* The native stream channel instance, 0 once released */
    private long mNativeChannel;
    /**
     * Not final because attach sets it after construction.
     */
    private RtmClientImpl mClient;

    public StreamChannelImpl(long nativeChannel) {
        mNativeChannel = nativeChannel;
    }

    public void attach(RtmClientImpl client) {
        mClient = client;
    }

    public String getChannelName() {
        // Reads the name from native code on every call rather than keeping a copy.
        return nativeGetChannelName(mNativeChannel);
    }

    @Override
    public void join(ResultCallback<Void> callback) {
        mClient.request(mClient.mJoinCallback, callback, "join", requestInfo -> nativeJoin(mNativeChannel, requestInfo));
    }

    @Override
    public void leave(ResultCallback<Void> callback) {
        // The lambda takes no RequestInfo, so this goes through a different request overload than
        // join's.
        mClient.request(mClient.mLeaveCallback, callback, "leave", () -> nativeLeave(mNativeChannel));
    }

    @Override
    public void joinTopic(String topicName, ResultCallback<Void> callback) {
        mClient.request(mClient.mJoinTopicCallback, callback, "joinTopic", () -> nativeJoinTopic(mNativeChannel, topicName));
    }

    @Override
    public void leaveTopic(String topicName, ResultCallback<Void> callback) {
        mClient.request(mClient.mLeaveTopicCallback, callback, "leaveTopic", () -> nativeLeaveTopic(mNativeChannel, topicName));
    }

    @Override
    public void subscribeTopic(String topicName, List<String> users, ResultCallback<SubscribeTopicResult> callback) {
        mClient.request(mClient.mSubscribeTopicCallback, callback, "subscribeTopic", () -> nativeSubscribeTopic(mNativeChannel, topicName, users));
    }

    /** Releases the native channel and takes it out of the client; a second call does nothing. */
    @Override
    public synchronized RtmErrorCode release() {
        if (mNativeChannel == 0) {
            return RtmErrorCode.OK;
        }

        // Native release, clearing the field and removing from the client all happen under this
        // object's lock, so two racing calls release the native channel once.
        int ret = nativeRelease(mNativeChannel);
        mNativeChannel = 0;
        mClient.removeChannel(this);
        // The status converts by ordinal, 0 giving OK; the channel is removed from the client even
        // when the status is an error.
        return RtmErrorCode.getEnum(ret);
    }

    private native String nativeGetChannelName(long nativeChannel);

    private native int nativeJoin(long nativeChannel, RequestInfo requestInfo);

    private native int nativeLeave(long nativeChannel);

    private native int nativeJoinTopic(long nativeChannel, String topicName);

    private native int nativeLeaveTopic(long nativeChannel, String topicName);

    private native int nativeSubscribeTopic(long nativeChannel, String topicName, List<String> users);

    private native int nativeRelease(long nativeChannel);
}
