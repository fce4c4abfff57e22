/*
 * Storage operations implemented over a native storage handle: writes pass the native handle of a
 * MetadataImpl, never its items, and gets come back as native handles. Every call except
 * createMetadata goes through RtmClientImpl.request with a dispatcher chosen by result shape: one
 * for the six writes, one for both gets, and one for subscribeUserMetadata.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.Metadata;
import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmStorage;

public class RtmStorageImpl extends RtmStorage {
    /* The native storage instance */
    private final long mNativeHandle;
    private final RtmClientImpl mClient;

    public RtmStorageImpl(long nativeHandle, RtmClientImpl client) {
        mNativeHandle = nativeHandle;
        mClient = client;
    }

    @Override
    public Metadata createMetadata() {
        // Asks native code for a new metadata object under this storage handle and wraps the
        // returned handle; no request or callback is involved, so it completes at once.
        return new MetadataImpl(nativeCreateMetadata(mNativeHandle));
    }

    @Override
    public void setChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback) {
        // handle(data) runs inside the lambda, so a non-MetadataImpl argument throws
        // ClassCastException, and null throws NullPointerException, when request invokes the
        // lambda rather than on entry here.
        mClient.request(mClient.mModifyMetadataCallback, callback, "setChannelMetadata", requestInfo -> nativeSetChannelMetadata(mNativeHandle, channelName, handle(data), requestInfo));
    }

    @Override
    public void updateChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback) {
        // Only the native handle crosses over, never a copy of the items, so what native code sees
        // is the state of that native metadata object.
        mClient.request(mClient.mModifyMetadataCallback, callback, "updateChannelMetadata", requestInfo -> nativeUpdateChannelMetadata(mNativeHandle, channelName, handle(data), requestInfo));
    }

    @Override
    public void removeChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyMetadataCallback, callback, "removeChannelMetadata", requestInfo -> nativeRemoveChannelMetadata(mNativeHandle, channelName, handle(data), requestInfo));
    }

    @Override
    public void getChannelMetadata(String channelName, ResultCallback<Metadata> callback) {
        // Channel and user gets share mGetMetadataCallback, since their native results,
        // onGetChannelMetadataResult and onGetUserMetadataResult, both carry a metadata handle.
        mClient.request(mClient.mGetMetadataCallback, callback, "getChannelMetadata", requestInfo -> nativeGetChannelMetadata(mNativeHandle, channelName, requestInfo));
    }

    @Override
    public void setUserMetadata(String userId, Metadata data, ResultCallback<Void> callback) {
        // User variants mirror the channel ones, with userId as the target, and reuse the same
        // dispatchers.
        mClient.request(mClient.mModifyMetadataCallback, callback, "setUserMetadata", requestInfo -> nativeSetUserMetadata(mNativeHandle, userId, handle(data), requestInfo));
    }

    @Override
    public void updateUserMetadata(String userId, Metadata data, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyMetadataCallback, callback, "updateUserMetadata", requestInfo -> nativeUpdateUserMetadata(mNativeHandle, userId, handle(data), requestInfo));
    }

    @Override
    public void removeUserMetadata(String userId, Metadata data, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyMetadataCallback, callback, "removeUserMetadata", requestInfo -> nativeRemoveUserMetadata(mNativeHandle, userId, handle(data), requestInfo));
    }

    @Override
    public void getUserMetadata(String userId, ResultCallback<Metadata> callback) {
        mClient.request(mClient.mGetMetadataCallback, callback, "getUserMetadata", requestInfo -> nativeGetUserMetadata(mNativeHandle, userId, requestInfo));
    }

    @Override
    public void subscribeUserMetadata(String userId, ResultCallback<Void> callback) {
        // Has its own dispatcher, matching onSubscribeUserMetadataResult.
        mClient.request(mClient.mSubscribeUserMetadataCallback, callback, "subscribeUserMetadata", requestInfo -> nativeSubscribeUserMetadata(mNativeHandle, userId, requestInfo));
    }

    /** Only metadata from createMetadata or a get result has a native handle. */
    private static long handle(Metadata data) {
        // A Metadata subclass other than MetadataImpl throws ClassCastException here, and null
        // throws NullPointerException.
        return ((MetadataImpl) data).mNativeHandle;
    }

    /**
     * Returns the new native handle directly, unlike the request methods, which return an int
     * status.
     */
    private native long nativeCreateMetadata(long nativeHandle);

    private native int nativeSetChannelMetadata(long nativeHandle, String channelName, long data, RequestInfo requestInfo);

    private native int nativeUpdateChannelMetadata(long nativeHandle, String channelName, long data, RequestInfo requestInfo);

    private native int nativeRemoveChannelMetadata(long nativeHandle, String channelName, long data, RequestInfo requestInfo);

    private native int nativeGetChannelMetadata(long nativeHandle, String channelName, RequestInfo requestInfo);

    private native int nativeSetUserMetadata(long nativeHandle, String userId, long data, RequestInfo requestInfo);

    private native int nativeUpdateUserMetadata(long nativeHandle, String userId, long data, RequestInfo requestInfo);

    private native int nativeRemoveUserMetadata(long nativeHandle, String userId, long data, RequestInfo requestInfo);

    private native int nativeGetUserMetadata(long nativeHandle, String userId, RequestInfo requestInfo);

    private native int nativeSubscribeUserMetadata(long nativeHandle, String userId, RequestInfo requestInfo);
}
