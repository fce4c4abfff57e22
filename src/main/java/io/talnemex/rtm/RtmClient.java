/*
 * Public entry point: one process-wide client, created and torn down through the static create and
 * release, which share the class lock so concurrent callers see a single instance. create loads
 * native code, builds an RtmClientImpl only when none exists, and calls initialize with the given
 * config on every call; any non-OK code releases the instance and throws. The abstract members
 * define what a client offers, with storage, lock and presence grouped behind their own objects
 * and request results delivered through ResultCallback.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmErrorCode;
import io.talnemex.rtm.internal.RtmClientImpl;

public abstract class RtmClient {
    /**
     * Null until the first create and again after release; read and written only inside the
     * synchronized static methods.
     */
    private static RtmClient sInstance;

    /**
     * Loads the native library and initializes the one shared client. While that client lives,
     * create hands it back and ignores the new config.
     */
    public static synchronized RtmClient create(RtmConfig config) {
        if (!RtmClientImpl.initializeNativeLibs()) {
            throw new IllegalStateException("failed to load the native library");
        }

        if (sInstance == null) {
            sInstance = new RtmClientImpl();
        }

        // Runs on every create, not just the first, so a second create on a live client also
        // passes its config to initialize.
        RtmErrorCode errorCode = sInstance.initialize(config);
        if (errorCode != RtmErrorCode.OK) {
            // Releasing before throwing means the next create starts from a new RtmClientImpl
            // instead of the one that failed.
            release();
            throw new IllegalStateException("initialize failed: " + errorCode);
        }
        return sInstance;
    }

    public static synchronized RtmErrorCode release() {
        if (sInstance == null) {
            return RtmErrorCode.OK;
        }

        RtmErrorCode errorCode = sInstance.releaseClient();
        // Cleared even when releaseClient reports an error, so a later release returns OK and a
        // later create builds a new instance.
        sInstance = null;
        return errorCode;
    }

    protected abstract RtmErrorCode initialize(RtmConfig config);

    protected abstract RtmErrorCode releaseClient();

    public abstract void addEventListener(RtmEventListener eventListener);

    public abstract void removeEventListener(RtmEventListener eventListener);

    public abstract RtmStorage getStorage();

    public abstract RtmLock getLock();

    public abstract RtmPresence getPresence();

    public abstract void login(String token, ResultCallback<Void> callback);

    public abstract void logout(ResultCallback<Void> callback);

    public abstract void renewToken(String token, ResultCallback<Void> callback);

    public abstract void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback);

    public abstract void publish(String channelName, byte[] message, PublishOptions options, ResultCallback<Void> callback);

    public abstract void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback);

    public abstract void unsubscribe(String channelName, ResultCallback<Void> callback);

    public abstract RtmErrorCode setParameters(String options);

    public abstract StreamChannel createStreamChannel(String channelName);

    public abstract String getVersion();

    public abstract String getErrorReason(RtmErrorCode errorCode);
}
