/*
 * Bridges the RTM client API to a native library through JNI. A static loader brings in the shared
 * library, initialize creates the native client handle, and most later calls pass that handle to a
 * native method and stop early once it is zero. Asynchronous operations store their ResultCallback
 * under mRtmCallbackLock, either in a map keyed by the request id that native code writes into a
 * RequestInfo, or in a deque matched by arrival order. The inner RtmEventHandler takes the same
 * lock to find each callback, complete it and drop it, and it passes plain events to every
 * registered RtmEventListener. Storage, lock, presence and stream channel wrappers are built
 * lazily on this client's handle, and releaseClient releases the channels before destroying the
 * native client.
 */
package io.talnemex.rtm.internal;

import io.talnemex.foundation.internal.Logging;
import io.talnemex.rtm.ChannelInfo;
import io.talnemex.rtm.ErrorInfo;
import io.talnemex.rtm.GetOnlineUsersResult;
import io.talnemex.rtm.LockDetail;
import io.talnemex.rtm.LockEvent;
import io.talnemex.rtm.MessageEvent;
import io.talnemex.rtm.Metadata;
import io.talnemex.rtm.PresenceEvent;
import io.talnemex.rtm.PublishOptions;
import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmClient;
import io.talnemex.rtm.RtmConfig;
import io.talnemex.rtm.RtmConstants.RtmConnectionChangeReason;
import io.talnemex.rtm.RtmConstants.RtmConnectionState;
import io.talnemex.rtm.RtmConstants.RtmErrorCode;
import io.talnemex.rtm.RtmEventListener;
import io.talnemex.rtm.RtmLock;
import io.talnemex.rtm.RtmPresence;
import io.talnemex.rtm.RtmStorage;
import io.talnemex.rtm.StorageEvent;
import io.talnemex.rtm.StreamChannel;
import io.talnemex.rtm.SubscribeOptions;
import io.talnemex.rtm.SubscribeTopicResult;
import io.talnemex.rtm.TopicEvent;
import io.talnemex.rtm.UserState;
import io.talnemex.rtm.WhoNowResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.IntSupplier;
import java.util.function.ToIntFunction;

/**
 * Holds one native client handle per instance. Public API methods synchronize on the instance,
 * while callback bookkeeping uses the separate mRtmCallbackLock; the result handlers take only
 * that lock and never the instance monitor.
 */
public class RtmClientImpl extends RtmClient {
    /* The native RTM client instance */
    private long mNativeClient = 0;

    private static final String TAG = RtmClientImpl.class.getSimpleName();

    /**
     * Process-wide flag guarded by the static synchronized initializeNativeLibs. Once it is true,
     * later calls skip loading; a failed load leaves it false, so a later call can try again.
     */
    private static boolean sLibLoaded = false;

    /**
     * Lazily built wrappers around native sub-handles; see getStorage, getLock and getPresence.
     */
    private RtmStorageImpl mRtmStorage;
    private RtmLockImpl mRtmLock;
    private RtmPresenceImpl mRtmPresence;
    /**
     * Created in initialize and handed to nativeInitialize; native code calls its methods for
     * events and request results.
     */
    private RtmEventHandler mRtmEventHandler;

    /**
     * Copy-on-write set, so the release loop and the name lookup in createStreamChannel iterate a
     * snapshot that is not disturbed by channels added or removed at the same time.
     */
    private CopyOnWriteArraySet<StreamChannelImpl> mChannels = new CopyOnWriteArraySet<>();
    /**
     * Copy-on-write set, so each event loop in RtmEventHandler iterates a snapshot, even while
     * listeners are added or removed from other threads or from inside a listener.
     */
    private CopyOnWriteArraySet<RtmEventListener> mRtmEventListeners = new CopyOnWriteArraySet<>();

    /**
     * Zero-length array used only as a monitor. All changes to the callback maps, the deques and
     * mLoginCallback in this file are made while holding it, which keeps each request paired with
     * its later result.
     */
    public final byte[] mRtmCallbackLock = new byte[0];

    /**
     * getNativeLibFullPath joins nativeLibraryPrefix, a library name and nativeLibrarySuffix;
     * initializeNativeLibs loads nativeLibraryNameIndependent.
     */
    static String nativeLibraryNameMixed = "talnemex-rtc-sdk";
    static String nativeLibraryNameIndependent = "talnemex_v2v-rtm-rtm_sdk-android";
    static String nativeLibraryPrefix = "lib";
    static String nativeLibrarySuffix = ".so";

    /**
     * Only one login callback is kept: a later accepted login replaces it, and onLoginResult
     * completes whichever one is stored.
     */
    private ResultCallback<Void> mLoginCallback;
    /**
     * Keyed by the request id that the native publish call writes into RequestInfo;
     * onPublishResult completes the entry and removes it.
     */
    private HashMap<Long, ResultCallback<Void>> mPublishCallback = new HashMap<>();
    private HashMap<Long, ResultCallback<Void>> mSubscribeCallback = new HashMap<>();
    /**
     * Public, so code outside this class can register callbacks, for example through the request
     * helpers. Each map is keyed by request id and is drained by its handler in RtmEventHandler.
     */
    public HashMap<Long, ResultCallback<Void>> mJoinCallback = new HashMap<>();
    /**
     * Deques carry no request id to match on, so the n-th queued callback receives the n-th result
     * of its kind; results must arrive in request order.
     */
    public Deque<ResultCallback<Void>> mLeaveCallback = new LinkedList<>();
    public Deque<ResultCallback<Void>> mJoinTopicCallback = new LinkedList<>();
    public Deque<ResultCallback<Void>> mLeaveTopicCallback = new LinkedList<>();
    public Deque<ResultCallback<SubscribeTopicResult>> mSubscribeTopicCallback = new LinkedList<>();
    public HashMap<Long, ResultCallback<Void>> mModifyMetadataCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<Metadata>> mGetMetadataCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<Void>> mSubscribeUserMetadataCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<Void>> mModifyLockCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<Void>> mAcquireLockCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<ArrayList<LockDetail>>> mGetLocksCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<WhoNowResult>> mWhoNowCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<ArrayList<ChannelInfo>>> mWhereNowCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<GetOnlineUsersResult>> mGetOnlineUsersCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<ArrayList<ChannelInfo>>> mGetUserChannelsCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<Void>> mModifyStateCallback = new HashMap<>();
    public HashMap<Long, ResultCallback<UserState>> mGetStateCallback = new HashMap<>();

    /**
     * Loads the library by bare name through the default library search path.
     */
    public static synchronized boolean initializeNativeLibs() {
        return initializeNativeLibs(null);
    }

    /**
     * Tries a load only while sLibLoaded is false, and returns whether the library is loaded now.
     * Being static synchronized, concurrent first calls cannot both attempt a load.
     */
    public static synchronized boolean initializeNativeLibs(String libSearchPath) {
        if (!sLibLoaded) {
            sLibLoaded = safeLoadLibrary(libSearchPath, nativeLibraryNameIndependent);
        }

        return sLibLoaded;
    }

    /**
     * Turns any load failure into a false result plus a warning instead of an exception. A
     * non-empty search path goes through System.load with an absolute file name built by
     * getNativeLibFullPath. A null or empty path uses System.loadLibrary, which resolves the bare
     * name on the platform's library path.
     */
    private static boolean safeLoadLibrary(String libSearchPath, String libname) {
        boolean loadResult = true;
        try {
            if (libSearchPath != null && libSearchPath.length() != 0) {
                System.load(getNativeLibFullPath(libSearchPath, libname));
            } else {
                System.loadLibrary(libname);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            loadResult = false;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            loadResult = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            loadResult = false;
        } catch (Exception e) {
            e.printStackTrace();
            loadResult = false;
        }
        if (!loadResult) {
            Logging.w(TAG, "failed to load library " + libname + " from " + libSearchPath);
        }
        return loadResult;
    }

    /**
     * Example, with '/' as the separator and libName "abc": the path "/opt/x" gives
     * "/opt/x/libabc.so", "/opt/x/" gives the same string without a doubled slash, and a null or
     * empty path gives just "libabc.so".
     */
    static String getNativeLibFullPath(String libSearchPath, String libName) {
        String fullname = nativeLibraryPrefix + libName + nativeLibrarySuffix;
        if (libSearchPath == null || libSearchPath.length() == 0) {
            return fullname;
        }

        if (libSearchPath.endsWith(File.separator)) return libSearchPath + fullname;

        return libSearchPath + File.separator + fullname;
    }

    /**
     * Null is ignored, and the set does not add a channel equal to one already present.
     * releaseClient releases every channel held in this set.
     */
    public void addChannel(StreamChannelImpl channel) {
        if (channel != null) {
            mChannels.add(channel);
        }
    }

    public void removeChannel(StreamChannelImpl channel) {
        if (channel != null) {
            mChannels.remove(channel);
        }
    }

    /**
     * Repeat calls return OK without registering the config's listener again. Otherwise it creates
     * the native object, registers the config listener before native initialization so events
     * delivered during nativeInitialize already reach it, and returns the native result as
     * RtmErrorCode. A zero handle from nativeObjectInit throws, and mNativeClient stays zero.
     */
    @Override
    protected synchronized RtmErrorCode initialize(RtmConfig config) {
        if (null == config) throw new NullPointerException("eventListener is null");

        if (mNativeClient != 0) return RtmErrorCode.OK;

        mNativeClient = nativeObjectInit();
        if (mNativeClient == 0) {
            throw new IllegalArgumentException("create native rtm client failed");
        }

        if (config.getEventListener() != null) {
            mRtmEventListeners.add(config.getEventListener());
        }

        mRtmEventHandler = new RtmEventHandler();
        int ret = nativeInitialize(mNativeClient, config, mRtmEventHandler);
        return RtmErrorCode.getEnum(ret);
    }

    /**
     * Each stream channel is released before nativeDestroy, while the client the channels were
     * created from still exists. The handle is then zeroed, so every guarded method reports the
     * release. A second call only clears the already empty set and returns OK.
     */
    @Override
    protected synchronized RtmErrorCode releaseClient() {
        if (mNativeClient != 0) {
            for (StreamChannelImpl entry : mChannels) {
                if (entry != null) {
                    entry.release();
                }
            }

            nativeDestroy(mNativeClient);
            mNativeClient = 0;
        }

        // Runs even when there was no native client, so no channel entry outlives a release.
        mChannels.clear();
        return RtmErrorCode.OK;
    }

    /**
     * Null is logged and ignored; adding a listener that is already registered has no effect,
     * because the set keeps a single copy.
     */
    @Override
    public synchronized void addEventListener(RtmEventListener eventListener) {
        if (null == eventListener) {
            Logging.w(TAG, "added event listener is null");
            return;
        }
        this.mRtmEventListeners.add(eventListener);
    }

    @Override
    public synchronized void removeEventListener(RtmEventListener eventListener) {
        if (null == eventListener) {
            Logging.w(TAG, "removed event listener is null");
            return;
        }
        this.mRtmEventListeners.remove(eventListener);
    }

    /**
     * Lazy: the first call with a live client asks native code for the sub-handle and caches a
     * wrapper, and later calls return that same wrapper. Null comes back when the client is
     * released or native code returns a zero handle; in the second case the next call tries again.
     * The zero check runs first, so after releaseClient the cached wrapper is no longer handed
     * out.
     */
    @Override
    public synchronized RtmStorage getStorage() {
        if (mNativeClient == 0) {
            return null;
        }

        if (mRtmStorage == null) {
            long nativeHandle = nativeGetStorage(mNativeClient);
            if (nativeHandle == 0) {
                return null;
            }
            mRtmStorage = new RtmStorageImpl(nativeHandle, this);
        }
        return mRtmStorage;
    }

    @Override
    public synchronized RtmLock getLock() {
        if (mNativeClient == 0) {
            return null;
        }

        if (mRtmLock == null) {
            long nativeHandle = nativeGetLock(mNativeClient);
            if (nativeHandle == 0) {
                return null;
            }
            mRtmLock = new RtmLockImpl(nativeHandle, this);
        }
        return mRtmLock;
    }

    @Override
    public synchronized RtmPresence getPresence() {
        if (mNativeClient == 0) {
            return null;
        }

        if (mRtmPresence == null) {
            long nativeHandle = nativeGetPresence(mNativeClient);
            if (nativeHandle == 0) {
                return null;
            }
            mRtmPresence = new RtmPresenceImpl(nativeHandle, this);
        }
        return mRtmPresence;
    }

    @Override
    public synchronized void login(String token, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "login");
            return;
        }

        synchronized (mRtmCallbackLock) {
            int ret = nativeLogin(mNativeClient, token);
            RtmErrorCode errorCode = RtmErrorCode.getEnum(ret);
            if (errorCode == RtmErrorCode.OK) {
                mLoginCallback = callback;
            } else {
                processFailureCallback(callback, errorCode, "login");
            }
        }
    }

    @Override
    public synchronized void logout(ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "logout");
            return;
        }

        int ret = nativeLogout(mNativeClient);
        processCallback(ret, callback, "logout");
    }

    @Override
    public synchronized void renewToken(String token, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "renewToken");
            return;
        }

        int ret = nativeRenewToken(mNativeClient, token);
        processCallback(ret, callback, "renewToken");
    }

    @Override
    public synchronized void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "publish");
            return;
        }

        if (null == options) {
            options = new PublishOptions();
        }

        // As in subscribe, the lock is held across the native call.
        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // requestInfo.requestId is read only after this call returns OK.
            int ret = nativePublishStringMessage(mNativeClient, channelName, message, options, requestInfo);
            RtmErrorCode errorCode = RtmErrorCode.getEnum(ret);
            if (errorCode == RtmErrorCode.OK) {
                mPublishCallback.put(requestInfo.requestId, callback);
            } else {
                processFailureCallback(callback, errorCode, "publish");
            }
        }
    }

    @Override
    public synchronized void publish(String channelName, byte[] message, PublishOptions options, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "publish");
            return;
        }

        if (null == options) {
            options = new PublishOptions();
        }

        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativePublishBinaryMessage(mNativeClient, channelName, message, options, requestInfo);
            RtmErrorCode errorCode = RtmErrorCode.getEnum(ret);
            if (errorCode == RtmErrorCode.OK) {
                mPublishCallback.put(requestInfo.requestId, callback);
            } else {
                processFailureCallback(callback, errorCode, "publish");
            }
        }
    }

    @Override
    public synchronized void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "subscribe");
            return;
        }

        if (null == options) {
            options = new SubscribeOptions();
        }
        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeSubscribe(mNativeClient, channelName, options, requestInfo);
            RtmErrorCode errorCode = RtmErrorCode.getEnum(ret);
            if (errorCode == RtmErrorCode.OK) {
                mSubscribeCallback.put(requestInfo.requestId, callback);
            } else {
                processFailureCallback(callback, errorCode, "subscribe");

            }
        }
    }

    @Override
    public synchronized void unsubscribe(String channelName, ResultCallback<Void> callback) {
        if (mNativeClient == 0) {
            processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "unsubscribe");
            return;
        }

        int ret = nativeUnsubscribe(mNativeClient, channelName);
        processCallback(ret, callback, "unsubscribe");
    }

    @Override
    public synchronized RtmErrorCode setParameters(String options) {
        if (mNativeClient == 0) {
            return RtmErrorCode.INSTANCE_ALREADY_RELEASED;
        }

        int ret = nativeSetParameters(mNativeClient, options);
        return RtmErrorCode.getEnum(ret);
    }

    @Override
    public synchronized StreamChannel createStreamChannel(String channelName) {
        if (mNativeClient == 0) {
            throw new NullPointerException("native client is null");
        }

        if (null == channelName) {
            throw new IllegalArgumentException("invalid channel name");
        }

        for (StreamChannelImpl entry : mChannels) {
            if (entry != null && entry.getChannelName().equals(channelName)) {
                return entry;
            }
        }

        long nativeHandle = nativeCreateStreamChannel(mNativeClient, channelName);
        if (nativeHandle == 0) {
            throw new IllegalArgumentException("create native stream channel instance failed");
        }

        StreamChannelImpl channel = new StreamChannelImpl(nativeHandle);
        mChannels.add(channel);

        channel.attach(this);

        return channel;
    }

    @Override
    public synchronized String getVersion() {
        if (mNativeClient == 0) {
            return "";
        }

        return nativeGetVersion(mNativeClient);
    }

    @Override
    public String getErrorReason(RtmErrorCode errorCode) {
        return  getErrorReason(RtmErrorCode.getValue(errorCode));
    }

    /**
     * Not synchronized: result handlers call it while holding mRtmCallbackLock, and an API method
     * can hold the instance monitor while waiting for that lock. If this method took the monitor,
     * each thread would wait on the other. It returns an empty reason once the client is released.
     */
    public String getErrorReason(int errorCode) {
        if (mNativeClient == 0) {
            return "";
        }

        return nativeGetErrorReason(mNativeClient, errorCode);
    }

    /**
     * Completion from a synchronous return code. A null callback means the caller wants no result,
     * so nothing happens. A failure carries the code, its reason text and methodName.
     */
    public void processCallback(int code, ResultCallback<Void> callback, String methodName) {
        if (null == callback) {
            return;
        }

        RtmErrorCode errorCode = RtmErrorCode.getEnum(code);
        if (errorCode == RtmErrorCode.OK) {
            callback.onSuccess(null);
        } else {
            callback.onFailure(new ErrorInfo(errorCode, getErrorReason(errorCode), methodName));
        }
    }

    /**
     * Fails a callback of any result type without a native round trip; used for refusals and for
     * calls on a released client.
     */
    public <T> void processFailureCallback(ResultCallback<T> callback, RtmErrorCode errorCode, String methodName) {
        if (null == callback) {
            return;
        }

        callback.onFailure(new ErrorInfo(errorCode, getErrorReason(errorCode), methodName));
    }

    /** For results matched by request id. As in subscribe, the lock is held across the call. */
    public <T> void request(HashMap<Long, ResultCallback<T>> callbacks, ResultCallback<T> callback, String methodName, ToIntFunction<RequestInfo> nativeCall) {
        // nativeCall gets a fresh RequestInfo and must fill requestId before returning OK; the
        // callback is stored under that id for the matching handler to complete and remove. This
        // helper does not check mNativeClient and does not take the instance monitor.
        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            RtmErrorCode errorCode = RtmErrorCode.getEnum(nativeCall.applyAsInt(requestInfo));
            if (errorCode == RtmErrorCode.OK) {
                callbacks.put(requestInfo.requestId, callback);
            } else {
                processFailureCallback(callback, errorCode, methodName);
            }
        }
    }

    /** For results matched by order: the callback is queued first, and taken back if refused. */
    public <T> void request(Deque<ResultCallback<T>> callbacks, ResultCallback<T> callback, String methodName, IntSupplier nativeCall) {
        // Because the lock is held for the whole call, no other request can be appended between
        // addLast and removeLast, so removeLast takes back exactly this callback and the queue
        // order stays matched to accepted requests.
        synchronized (mRtmCallbackLock) {
            callbacks.addLast(callback);
            RtmErrorCode errorCode = RtmErrorCode.getEnum(nativeCall.getAsInt());
            if (errorCode != RtmErrorCode.OK) {
                callbacks.removeLast();
                processFailureCallback(callback, errorCode, methodName);
            }
        }
    }

    /**
     * Receives calls from native code. Event methods pass each event to the listeners without
     * taking mRtmCallbackLock. Result methods take that lock, find the pending callback by request
     * id or by queue position, complete it and drop it. A result that has no pending callback is
     * ignored after logging.
     */
    private class RtmEventHandler implements IRtmEventHandler {
        private RtmEventHandler() {
        }

        @Override
        public void onMessageEvent(MessageEvent messageEvent) {
            Logging.d(TAG, "onMessageEvent");

            // Each listener is called in turn on the calling thread with the same event object.
            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onMessageEvent(messageEvent);
            }
        }

        @Override
        public void onPresenceEvent(PresenceEvent presenceEvent) {
            Logging.d(TAG, "onPresenceEvent");

            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onPresenceEvent(presenceEvent);
            }
        }

        @Override
        public void onTopicEvent(TopicEvent topicEvent) {
            Logging.d(TAG, "onTopicEvent");

            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onTopicEvent(topicEvent);
            }
        }

        @Override
        public void onLockEvent(LockEvent lockEvent) {
            Logging.d(TAG, "onLockEvent");

            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onLockEvent(lockEvent);
            }
        }

        @Override
        public void onStorageEvent(StorageEvent storageEvent) {
            Logging.d(TAG, "onStorageEvent");

            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onStorageEvent(storageEvent);
            }
        }

        @Override
        public void onConnectionStateChanged(String channelName, int stateValue, int reasonValue) {
            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onConnectionStateChanged(channelName, RtmConnectionState.getEnum(stateValue), RtmConnectionChangeReason.getEnum(reasonValue));
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String channelName) {
            for (RtmEventListener listener : mRtmEventListeners) {
                listener.onTokenPrivilegeWillExpire(channelName);
            }
        }

        @Override
        public void onJoinResult(long requestId, int errorCode) {
            Logging.d(TAG, "onJoinResult, requestId " + requestId + ", errorCode " + errorCode);

            // Membership is checked first, so a late or repeated result for an unknown id does
            // nothing; the entry is removed after the callback runs.
            synchronized (mRtmCallbackLock) {
                if (!mJoinCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mJoinCallback.get(requestId), errorCode, "join");
                mJoinCallback.remove(requestId);
            }
        }

        @Override
        public void onLeaveResult(long requestId, int errorCode) {
            Logging.d(TAG, "onLeaveResult, requestId " + requestId + ", errorCode " + errorCode);

            synchronized (mRtmCallbackLock) {
                // Matched by order: the oldest queued callback takes this result, and requestId is
                // only logged.
                if (mLeaveCallback.size() == 0) {
                    return;
                }

                processCallback(mLeaveCallback.pollFirst(), errorCode, "leave");
            }
        }

        @Override
        public void onJoinTopicResult(long requestId, int errorCode) {
            Logging.d(TAG, "onJoinTopicResult, requestId " + requestId + ", errorCode " + errorCode);

            synchronized (mRtmCallbackLock) {
                if (mJoinTopicCallback.size() == 0) {
                    return;
                }

                processCallback(mJoinTopicCallback.pollFirst(), errorCode, "joinTopic");
            }
        }

        @Override
        public void onLeaveTopicResult(long requestId, int errorCode) {
            Logging.d(TAG, "onLeaveTopicResult, requestId " + requestId + ", errorCode " + errorCode);

            synchronized (mRtmCallbackLock) {
                if (mLeaveTopicCallback.size() == 0) {
                    return;
                }

                processCallback(mLeaveTopicCallback.pollFirst(), errorCode, "leaveTopic");
            }
        }

        @Override
        public void onSubscribeTopicResult(long requestId, String[] succeedUsers, String[] failedUsers, int errorCode) {
            Logging.d(TAG, "onSubscribeTopicResult, requestId " + requestId + ", errorCode " + errorCode);

            if (mSubscribeTopicCallback.size() == 0) {
                return;
            }

            synchronized (mRtmCallbackLock) {
                ResultCallback<SubscribeTopicResult> callback = mSubscribeTopicCallback.pollFirst();
                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    SubscribeTopicResult result = new SubscribeTopicResult(new ArrayList<String>(Arrays.asList(succeedUsers)), new ArrayList<String>(Arrays.asList(failedUsers)));
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "subscribeTopic"));
                }
            }
        }

        @Override
        public void onSubscribeResult(long requestId, int errorCode) {
            Logging.d(TAG, "onSubscribeResult, requestId " + requestId + ", errorCode " + errorCode);

            // Same id lookup, completion and removal as onJoinResult, against mSubscribeCallback.
            synchronized (mRtmCallbackLock) {
                if (!mSubscribeCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mSubscribeCallback.get(requestId), errorCode, "subscribe");
                mSubscribeCallback.remove(requestId);
            }
        }

        @Override
        public void onPublishResult(long requestId, int errorCode) {
            Logging.d(TAG, "onPublishResult, requestId " + requestId + ", errorCode " + errorCode);

            // Both publish overloads end here, since they share one map.
            synchronized (mRtmCallbackLock) {
                if (!mPublishCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mPublishCallback.get(requestId), errorCode, "publish");
                mPublishCallback.remove(requestId);
            }
        }

        @Override
        public void onLoginResult(int errorCode) {
            Logging.d(TAG, "onLoginResult, errorCode " + errorCode);

            // Error code 0 means success; any other value becomes an ErrorInfo with the reason
            // text. mLoginCallback stays set after it is called, and only the next accepted login
            // replaces it.
            synchronized (mRtmCallbackLock) {
                if (null == mLoginCallback) {
                    return;
                }

                if (0 == errorCode) {
                    mLoginCallback.onSuccess(null);
                } else {
                    mLoginCallback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "login"));
                }
            }
        }

        @Override
        public void onSetChannelMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onSetChannelMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "setChannelMetadata");
        }

        @Override
        public void onUpdateChannelMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onUpdateChannelMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "updateChannelMetadata");
        }

        @Override
        public void onRemoveChannelMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onRemoveChannelMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "removeChannelMetadata");
        }

        @Override
        public void onGetChannelMetadataResult(long requestId, long data, int errorCode) {
            Logging.d(TAG, "onGetChannelMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onGetMetadataResult(requestId, data, errorCode, "getChannelMetadata");
        }

        @Override
        public void onSetUserMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onSetUserMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "setUserMetadata");
        }

        @Override
        public void onUpdateUserMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onUpdateUserMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "updateUserMetadata");
        }

        @Override
        public void onRemoveUserMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onRemoveUserMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyMetadataResult(requestId, errorCode, "removeUserMetadata");
        }

        @Override
        public void onGetUserMetadataResult(long requestId, long data, int errorCode) {
            Logging.d(TAG, "onGetUserMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            onGetMetadataResult(requestId, data, errorCode, "getUserMetadata");
        }

        @Override
        public void onSubscribeUserMetadataResult(long requestId, int errorCode) {
            Logging.d(TAG, "onSubscribeUserMetadataResult, requestId " + requestId + ", errorCode " + errorCode);

            // Same id lookup, completion and removal as the other Void results, against
            // mSubscribeUserMetadataCallback.
            synchronized (mRtmCallbackLock) {
                if (!mSubscribeUserMetadataCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mSubscribeUserMetadataCallback.get(requestId), errorCode, "subscribeUserMetadata");
                mSubscribeUserMetadataCallback.remove(requestId);
            }
        }

        @Override
        public void onSetLockResult(long requestId, int errorCode) {
            Logging.d(TAG, "onSetLockResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyLockResult(requestId, errorCode, "setLock");
        }

        @Override
        public void onRemoveLockResult(long requestId, int errorCode) {
            Logging.d(TAG, "onRemoveLockResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyLockResult(requestId, errorCode, "removeLock");
        }

        @Override
        public void onReleaseLockResult(long requestId, int errorCode) {
            Logging.d(TAG, "onReleaseLockResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyLockResult(requestId, errorCode, "releaseLock");
        }

        @Override
        public void onAcquireLockResult(long requestId, String lockName, int errorCode) {
            Logging.d(TAG, "onAcquireLockResult, requestId " + requestId + ", errorCode " + errorCode);

            // The entry is removed before the callback runs, so the table is already clean when
            // user code is entered; a null stored callback still uses up the id.
            synchronized (mRtmCallbackLock) {
                if (!mAcquireLockCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<Void> callback = mAcquireLockCallback.get(requestId);
                mAcquireLockCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "acquireLock"));
                }
            }
        }

        @Override
        public void onRevokeLockResult(long requestId, int errorCode) {
            Logging.d(TAG, "onRevokeLockResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyLockResult(requestId, errorCode, "revokeLock");
        }

        @Override
        public void onGetLocksResult(long requestId, LockDetail[] lockData, int errorCode) {
            Logging.d(TAG, "onGetLocksResult, requestId " + requestId + ", errorCode " + errorCode);

            // On success lockData must be non-null; it is copied into a new ArrayList that is
            // handed to the callback.
            synchronized (mRtmCallbackLock) {
                if (!mGetLocksCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<ArrayList<LockDetail>> callback = mGetLocksCallback.get(requestId);
                mGetLocksCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    callback.onSuccess(new ArrayList<LockDetail>(Arrays.asList(lockData)));
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "getLocks"));
                }
            }
        }

        @Override
        public void onWhoNowResult(long requestId, UserState[] userState, long count, String nextPage, int errorCode) {
            Logging.d(TAG, "whoNowResult, requestId " + requestId + ", errorCode " + errorCode);

            // count arrives as a long and is narrowed to int for WhoNowResult: 5 stays 5, while
            // 4294967301 (2^32 + 5) would also become 5, since only the low 32 bits are kept.
            synchronized (mRtmCallbackLock) {
                if (!mWhoNowCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<WhoNowResult> callback = mWhoNowCallback.get(requestId);
                mWhoNowCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    WhoNowResult result = new WhoNowResult(nextPage, new ArrayList<UserState>(Arrays.asList(userState)), (int) count);
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "whoNow"));
                }
            }
        }

        @Override
        public void onWhereNowResult(long requestId, ChannelInfo[] channelInfo, long count, int errorCode) {
            Logging.d(TAG, "whereNowResult, requestId " + requestId + ", errorCode " + errorCode);

            // On success the callback gets a copy of channelInfo; count is received, but only the
            // list reaches the callback.
            synchronized (mRtmCallbackLock) {
                if (!mWhereNowCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<ArrayList<ChannelInfo>> callback = mWhereNowCallback.get(requestId);
                mWhereNowCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    callback.onSuccess(new ArrayList<ChannelInfo>(Arrays.asList(channelInfo)));
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "whereNow"));
                }
            }
        }

        @Override
        public void onGetOnlineUsersResult(long requestId, UserState[] userState, long count, String nextPage, int errorCode) {
            Logging.d(TAG, "onGetOnlineUsersResult, requestId " + requestId + ", errorCode " + errorCode);

            // Same shape as onWhoNowResult: nextPage, a copy of userState and count narrowed to
            // int make up the result.
            synchronized (mRtmCallbackLock) {
                if (!mGetOnlineUsersCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<GetOnlineUsersResult> callback = mGetOnlineUsersCallback.get(requestId);
                mGetOnlineUsersCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    GetOnlineUsersResult result = new GetOnlineUsersResult(nextPage, new ArrayList<UserState>(Arrays.asList(userState)), (int) count);
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "getOnlineUsers"));
                }
            }
        }

        @Override
        public void onGetUserChannelsResult(long requestId, ChannelInfo[] channelInfo, long count, int errorCode) {
            Logging.d(TAG, "GetUserChannelsResult, requestId " + requestId + ", errorCode " + errorCode);

            // Same shape as onWhereNowResult, against mGetUserChannelsCallback.
            synchronized (mRtmCallbackLock) {
                if (!mGetUserChannelsCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<ArrayList<ChannelInfo>> callback = mGetUserChannelsCallback.get(requestId);
                mGetUserChannelsCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    callback.onSuccess(new ArrayList<ChannelInfo>(Arrays.asList(channelInfo)));
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "getUserChannels"));
                }
            }
        }

        @Override
        public void onPresenceSetStateResult(long requestId, int errorCode) {
            Logging.d(TAG, "onPresenceSetStateResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyStateResult(requestId, errorCode, "setState");
        }

        @Override
        public void onPresenceRemoveStateResult(long requestId, int errorCode) {
            Logging.d(TAG, "onPresenceRemoveStateResult, requestId " + requestId + ", errorCode " + errorCode);

            onModifyStateResult(requestId, errorCode, "removeState");
        }

        @Override
        public void onPresenceGetStateResult(long requestId, UserState userState, int errorCode) {
            Logging.d(TAG, "onPresenceGetStateResult, requestId " + requestId + ", errorCode " + errorCode);

            // On success the UserState object from native code is passed to the callback as it is.
            synchronized (mRtmCallbackLock) {
                if (!mGetStateCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<UserState> callback = mGetStateCallback.get(requestId);
                mGetStateCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    callback.onSuccess(userState);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), "getState"));
                }
            }
        }

        /**
         * Shared completion for the six metadata change results: id lookup, completion and
         * removal, all under the callback lock.
         */
        private void onModifyMetadataResult(long requestId, int errorCode, String operation) {
            synchronized (mRtmCallbackLock) {
                if (!mModifyMetadataCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mModifyMetadataCallback.get(requestId), errorCode, operation);
                mModifyMetadataCallback.remove(requestId);
            }
        }

        /**
         * Removes the entry before calling back, so a null stored callback still uses up the id.
         * On success the native data reference goes into a new MetadataImpl.
         */
        private void onGetMetadataResult(long requestId, long data, int errorCode, String operation) {
            synchronized (mRtmCallbackLock) {
                if (!mGetMetadataCallback.containsKey(requestId)) {
                    return;
                }

                ResultCallback<Metadata> callback = mGetMetadataCallback.get(requestId);
                mGetMetadataCallback.remove(requestId);

                if (null == callback) {
                    return;
                }

                if (0 == errorCode) {
                    Metadata metadata = new MetadataImpl(data);
                    callback.onSuccess(metadata);
                } else {
                    callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), operation));
                }
            }
        }

        /**
         * Shared completion for set, remove, release and revoke lock results, using the same
         * lookup, completion and removal order as onModifyMetadataResult.
         */
        private void onModifyLockResult(long requestId, int errorCode, String operation) {
            synchronized (mRtmCallbackLock) {
                if (!mModifyLockCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mModifyLockCallback.get(requestId), errorCode, operation);
                mModifyLockCallback.remove(requestId);
            }
        }

        /**
         * Logs again, so each state result appears twice in the log: once from the calling handler
         * and once here.
         */
        private void onModifyStateResult(long requestId, int errorCode, String operation) {
            Logging.d(TAG, "onModifyStateResult, requestId " + requestId + ", errorCode " + errorCode);

            synchronized (mRtmCallbackLock) {
                if (!mModifyStateCallback.containsKey(requestId)) {
                    return;
                }

                processCallback(mModifyStateCallback.get(requestId), errorCode, operation);
                mModifyStateCallback.remove(requestId);
            }
        }

        /**
         * Variant for raw native codes: 0 is success, and any other value is mapped to
         * RtmErrorCode with its reason text. Inside RtmEventHandler this name hides the outer
         * processCallback, so handler code always passes (callback, code, name) in that order.
         */
        private void processCallback(ResultCallback<Void> callback, int errorCode, String methodName) {
            if (null == callback) {
                return;
            }

            if (0 == errorCode) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(new ErrorInfo(RtmErrorCode.getEnum(errorCode), getErrorReason(errorCode), methodName));
            }
        }
    }

    /**
     * Returns the new native client handle; initialize treats 0 as failure and throws.
     */
    private native long nativeObjectInit();

    /**
     * Static and takes only the handle; releaseClient zeroes mNativeClient right after calling it.
     */
    private static native int nativeDestroy(long nativeObject);

    /**
     * Registers the handler object whose methods native code calls for events and request results.
     */
    private native int nativeInitialize(long nativeObject, RtmConfig rtmConfig, Object rtmEventHandler);

    private native long nativeCreateStreamChannel(long nativeObject, String channelName);

    private native long nativeGetStorage(long nativeObject);

    private native long nativeGetLock(long nativeObject);

    private native long nativeGetPresence(long nativeObject);

    private native int nativeLogin(long nativeObject, String token);

    private native int nativeLogout(long nativeObject);

    private native int nativeRenewToken(long nativeObject, String token);

    /**
     * Both publish natives and nativeSubscribe write the new request's id into the RequestInfo
     * they are given; the caller reads it only after an OK return.
     */
    private native int nativePublishStringMessage(long nativeObject, String channelName, String message, PublishOptions option, RequestInfo requestInfo);

    private native int nativePublishBinaryMessage(long nativeObject, String channelName, byte[] message, PublishOptions option, RequestInfo requestInfo);

    private native int nativeSubscribe(long nativeObject, String channelName, SubscribeOptions options, RequestInfo requestInfo);

    private native int nativeUnsubscribe(long nativeObject, String channelName);

    private native int nativeSetParameters(long nativeObject, String options);

    /**
     * Provides the reason text that getErrorReason(int) puts into every ErrorInfo built in this
     * file.
     */
    private native String nativeGetErrorReason(long nativeObject, int errorCode);

    private native String nativeGetVersion(long nativeObject);
}
