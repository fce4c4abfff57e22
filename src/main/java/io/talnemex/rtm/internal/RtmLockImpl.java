/*
 * Lock operations implemented by forwarding each call through RtmClientImpl.request, which
 * receives a result dispatcher, the caller's callback, an operation name, and a lambda making the
 * native call with a RequestInfo. setLock, releaseLock, removeLock and revokeLock share one
 * dispatcher for plain success results; acquireLock and getLocks each have their own, matching
 * their distinct native result shapes.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.LockDetail;
import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmLock;

import java.util.ArrayList;

public class RtmLockImpl extends RtmLock {
    /* The native lock instance */
    private final long mNativeHandle;
    private final RtmClientImpl mClient;

    public RtmLockImpl(long nativeHandle, RtmClientImpl client) {
        mNativeHandle = nativeHandle;
        mClient = client;
    }

    @Override
    public void setLock(String channelName, String lockName, long ttl, ResultCallback<Void> callback) {
        // The lambda captures the arguments and makes the native call only when request invokes it
        // with a RequestInfo; ttl is passed through unchanged.
        mClient.request(mClient.mModifyLockCallback, callback, "setLock", requestInfo -> nativeSetLock(mNativeHandle, channelName, lockName, ttl, requestInfo));
    }

    @Override
    public void acquireLock(String channelName, String lockName, ResultCallback<Void> callback) {
        // Uses mAcquireLockCallback rather than the shared modify dispatcher, in line with
        // onAcquireLockResult also reporting the lock name.
        mClient.request(mClient.mAcquireLockCallback, callback, "acquireLock", requestInfo -> nativeAcquireLock(mNativeHandle, channelName, lockName, requestInfo));
    }

    @Override
    public void releaseLock(String channelName, String lockName, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyLockCallback, callback, "releaseLock", requestInfo -> nativeReleaseLock(mNativeHandle, channelName, lockName, requestInfo));
    }

    @Override
    public void removeLock(String channelName, String lockName, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyLockCallback, callback, "removeLock", requestInfo -> nativeRemoveLock(mNativeHandle, channelName, lockName, requestInfo));
    }

    @Override
    public void revokeLock(String channelName, String lockName, String owner, ResultCallback<Void> callback) {
        mClient.request(mClient.mModifyLockCallback, callback, "revokeLock", requestInfo -> nativeRevokeLock(mNativeHandle, channelName, lockName, owner, requestInfo));
    }

    @Override
    public void getLocks(String channelName, ResultCallback<ArrayList<LockDetail>> callback) {
        // The callback expects an ArrayList<LockDetail> while onGetLocksResult delivers a
        // LockDetail array; mGetLocksCallback stands between the two.
        mClient.request(mClient.mGetLocksCallback, callback, "getLocks", requestInfo -> nativeGetLocks(mNativeHandle, channelName, requestInfo));
    }

    /**
     * Each native method returns an int status, an RtmErrorCode ordinal, and writes the request id
     * into requestInfo.
     */
    private native int nativeSetLock(long nativeHandle, String channelName, String lockName, long ttl, RequestInfo requestInfo);

    private native int nativeAcquireLock(long nativeHandle, String channelName, String lockName, RequestInfo requestInfo);

    private native int nativeReleaseLock(long nativeHandle, String channelName, String lockName, RequestInfo requestInfo);

    private native int nativeRemoveLock(long nativeHandle, String channelName, String lockName, RequestInfo requestInfo);

    private native int nativeRevokeLock(long nativeHandle, String channelName, String lockName, String owner, RequestInfo requestInfo);

    private native int nativeGetLocks(long nativeHandle, String channelName, RequestInfo requestInfo);
}
