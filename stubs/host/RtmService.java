/*
 * Stand-in for the native library talnemex_v2v-rtm-rtm_sdk-android and its service, which cannot
 * be had here: stubs/rtm_native.c forwards each native method to the static method of the same
 * name below. It keeps in memory what the users of one process put in. A request is accepted by
 * returning 0 and writing a fresh id into RequestInfo, or refused with a non-zero RtmErrorCode
 * value; results and events follow on one dispatcher thread, in request order. Sign-in is a plain
 * stand-in: any non-empty token is accepted.
 */
package host;

import io.talnemex.rtm.*;
import io.talnemex.rtm.RtmConstants.*;
import io.talnemex.rtm.internal.IRtmEventHandler;
import io.talnemex.rtm.internal.MetadataImpl;
import io.talnemex.rtm.internal.RequestInfo;
import org.json.JSONObject;

import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static io.talnemex.rtm.RtmConstants.RtmErrorCode.*;

public class RtmService {
    public static final String VERSION = "stand-in 1.0";

    private static final ExecutorService sDispatcher = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rtm-dispatcher");
        thread.setDaemon(true);
        return thread;
    });
    private static final HashMap<Long, Object> sHandles = new HashMap<>();
    /* The signed-in users by id */
    private static final HashMap<String, User> sUsers = new HashMap<>();
    private static final HashMap<String, Place> sChannels = new HashMap<>();
    /* The metadata of each user; its members are the users subscribed to it */
    private static final HashMap<String, Place> sUserData = new HashMap<>();
    private static long sLastId;

    private static class User {
        String mId;
        IRtmEventHandler mHandler;
        boolean mOnline;
        /* The stream channels this user has joined */
        final HashSet<String> mJoined = new HashSet<>();
    }

    private static class Stream {
        final User mUser;
        final String mName;

        Stream(User user, String name) {
            mUser = user;
            mName = name;
        }
    }

    /** A channel, or the metadata of one user. Members map to their presence state. */
    private static class Place {
        final LinkedHashMap<String, HashMap<String, String>> mMembers = new LinkedHashMap<>();
        final HashMap<String, HashSet<String>> mTopics = new HashMap<>();
        final LinkedHashMap<String, String> mMetadata = new LinkedHashMap<>();
        final LinkedHashMap<String, LockDetail> mLocks = new LinkedHashMap<>();
    }

    private static class Refused extends RuntimeException {
        final RtmErrorCode mErrorCode;

        Refused(RtmErrorCode errorCode) {
            mErrorCode = errorCode;
        }
    }

    private interface Result {
        void send(IRtmEventHandler handler, long requestId, int errorCode);
    }

    private interface MetadataResult {
        void send(IRtmEventHandler handler, long requestId, long data, int errorCode);
    }

    private interface UsersResult {
        void send(IRtmEventHandler handler, long requestId, UserState[] users, long count, String nextPage, int errorCode);
    }

    private interface ChannelsResult {
        void send(IRtmEventHandler handler, long requestId, ChannelInfo[] channels, long count, int errorCode);
    }

    /** Runs a request under the service's lock; a Refused becomes its error code. */
    private static synchronized int run(IntSupplier request) {
        try {
            return request.getAsInt();
        } catch (Refused refused) {
            return RtmErrorCode.getValue(refused.mErrorCode);
        }
    }

    private static void need(boolean condition, RtmErrorCode errorCode) {
        if (!condition) {
            throw new Refused(errorCode);
        }
    }

    private static boolean named(String name) {
        return name != null && !name.isEmpty();
    }

    private static long put(Object object) {
        sHandles.put(++sLastId, object);
        return sLastId;
    }

    /** The signed-in user behind a client, storage, lock, presence or stream channel handle. */
    private static User online(long handle) {
        Object object = sHandles.get(handle);
        User user = object instanceof Stream ? ((Stream) object).mUser : (User) object;
        need(user != null, INSTANCE_ALREADY_RELEASED);
        need(user.mOnline, NOT_LOGIN);
        return user;
    }

    private static Stream joined(long channel) {
        online(channel);
        Stream stream = (Stream) sHandles.get(channel);
        need(stream.mUser.mJoined.contains(stream.mName), CHANNEL_NOT_JOINED);
        return stream;
    }

    private static Place place(HashMap<String, Place> places, String name) {
        return places.computeIfAbsent(name, key -> new Place());
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, String> items(long metadata) {
        return (LinkedHashMap<String, String>) sHandles.get(metadata);
    }

    private static void post(User user, Consumer<IRtmEventHandler> call) {
        IRtmEventHandler handler = user.mHandler;
        sDispatcher.execute(() -> call.accept(handler));
    }

    /** Accepts a request; its result comes after the events it has posted. */
    private static int reply(User user, RequestInfo requestInfo, Result result) {
        long requestId = ++sLastId;
        if (requestInfo != null) {
            requestInfo.requestId = requestId;
        }
        post(user, handler -> result.send(handler, requestId, 0));
        return 0;
    }

    /** Sends an event to each signed-in member of the place. */
    private static void event(Place place, Consumer<IRtmEventHandler> event) {
        for (String userId : place.mMembers.keySet()) {
            if (sUsers.containsKey(userId)) {
                post(sUsers.get(userId), event);
            }
        }
    }

    private static void connection(User user, String channelName, RtmConnectionState state, RtmConnectionChangeReason reason) {
        post(user, handler -> handler.onConnectionStateChanged(channelName, state.ordinal(), reason.ordinal()));
    }

    private static void presence(Place channel, RtmPresenceEventType type, String channelName, User user) {
        HashMap<String, String> state = new HashMap<>(channel.mMembers.get(user.mId));
        event(channel, handler -> handler.onPresenceEvent(new PresenceEvent(type, channelName, user.mId, state)));
    }

    private static void enter(String channelName, User user) {
        Place channel = place(sChannels, channelName);
        if (channel.mMembers.putIfAbsent(user.mId, new HashMap<>()) == null) {
            presence(channel, RtmPresenceEventType.JOIN, channelName, user);
        }
    }

    private static void leave(String channelName, User user) {
        Place channel = place(sChannels, channelName);
        if (channel.mMembers.containsKey(user.mId)) {
            presence(channel, RtmPresenceEventType.LEAVE, channelName, user);
            channel.mMembers.remove(user.mId);
            channel.mTopics.values().forEach(users -> users.remove(user.mId));
        }
    }

    private static void signOut(User user) {
        for (String channelName : new ArrayList<>(sChannels.keySet())) {
            leave(channelName, user);
        }
        user.mJoined.clear();
        user.mOnline = false;
        sUsers.remove(user.mId);
    }

    /** Makes the service announce that a signed-in user's token runs out soon. */
    public static synchronized void announceTokenExpiry(String userId) {
        post(sUsers.get(userId), handler -> handler.onTokenPrivilegeWillExpire(""));
    }

    public static synchronized long nativeObjectInit(Object self) {
        return put(new User());
    }

    public static synchronized int nativeDestroy(Object self, long client) {
        User user = (User) sHandles.remove(client);
        if (user.mOnline) {
            signOut(user);
        }
        return 0;
    }

    public static int nativeInitialize(Object self, long client, RtmConfig config, Object eventHandler) {
        return run(() -> {
            need(named(config.getUserId()), INVALID_USER_ID);
            User user = (User) sHandles.get(client);
            user.mId = config.getUserId();
            user.mHandler = (IRtmEventHandler) eventHandler;
            return 0;
        });
    }

    public static synchronized long nativeCreateStreamChannel(Object self, long client, String channelName) {
        return channelName.isEmpty() ? 0 : put(new Stream((User) sHandles.get(client), channelName));
    }

    public static synchronized long nativeGetStorage(Object self, long client) {
        return put(sHandles.get(client));
    }

    public static synchronized long nativeGetLock(Object self, long client) {
        return put(sHandles.get(client));
    }

    public static synchronized long nativeGetPresence(Object self, long client) {
        return put(sHandles.get(client));
    }

    public static int nativeLogin(Object self, long client, String token) {
        return run(() -> {
            need(named(token), INVALID_TOKEN);
            User user = (User) sHandles.get(client);
            user.mOnline = true;
            sUsers.put(user.mId, user);
            connection(user, "", RtmConnectionState.CONNECTED, RtmConnectionChangeReason.LOGIN);
            return reply(user, null, (handler, requestId, errorCode) -> handler.onLoginResult(errorCode));
        });
    }

    public static int nativeLogout(Object self, long client) {
        return run(() -> {
            User user = online(client);
            signOut(user);
            connection(user, "", RtmConnectionState.DISCONNECTED, RtmConnectionChangeReason.LOGOUT);
            return 0;
        });
    }

    public static int nativeRenewToken(Object self, long client, String token) {
        return run(() -> {
            online(client);
            need(named(token), INVALID_TOKEN);
            return 0;
        });
    }

    public static int nativePublishStringMessage(Object self, long client, String channelName, String message, PublishOptions options, RequestInfo requestInfo) {
        return publish(client, channelName, message, requestInfo);
    }

    public static int nativePublishBinaryMessage(Object self, long client, String channelName, byte[] message, PublishOptions options, RequestInfo requestInfo) {
        return publish(client, channelName, message, requestInfo);
    }

    private static int publish(long client, String channelName, Object message, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(client);
            need(named(channelName), INVALID_CHANNEL_NAME);
            event(place(sChannels, channelName), handler -> handler.onMessageEvent(new MessageEvent(channelName, user.mId, message)));
            return reply(user, requestInfo, IRtmEventHandler::onPublishResult);
        });
    }

    public static int nativeSubscribe(Object self, long client, String channelName, SubscribeOptions options, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(client);
            need(named(channelName), INVALID_CHANNEL_NAME);
            enter(channelName, user);
            return reply(user, requestInfo, IRtmEventHandler::onSubscribeResult);
        });
    }

    public static int nativeUnsubscribe(Object self, long client, String channelName) {
        return run(() -> {
            leave(channelName, online(client));
            return 0;
        });
    }

    public static int nativeSetParameters(Object self, long client, String parameters) {
        try {
            new JSONObject(parameters);
            return 0;
        } catch (RuntimeException e) {
            return RtmErrorCode.getValue(INVALID_PARAMETER);
        }
    }

    public static String nativeGetErrorReason(Object self, long client, int errorCode) {
        if (errorCode < 0 || errorCode >= RtmErrorCode.values().length) {
            return "unknown error";
        }
        return RtmErrorCode.getEnum(errorCode).name().toLowerCase().replace('_', ' ');
    }

    public static String nativeGetVersion(Object self, long client) {
        return VERSION;
    }

    public static synchronized String nativeGetChannelName(Object self, long channel) {
        return ((Stream) sHandles.get(channel)).mName;
    }

    public static int nativeJoin(Object self, long channel, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(channel);
            String channelName = ((Stream) sHandles.get(channel)).mName;
            need(user.mJoined.add(channelName), CHANNEL_ALREADY_JOINED);
            enter(channelName, user);
            connection(user, channelName, RtmConnectionState.CONNECTED, RtmConnectionChangeReason.JOIN);
            return reply(user, requestInfo, IRtmEventHandler::onJoinResult);
        });
    }

    public static int nativeLeave(Object self, long channel) {
        return run(() -> {
            Stream stream = joined(channel);
            stream.mUser.mJoined.remove(stream.mName);
            leave(stream.mName, stream.mUser);
            connection(stream.mUser, stream.mName, RtmConnectionState.DISCONNECTED, RtmConnectionChangeReason.LEAVE);
            return reply(stream.mUser, null, IRtmEventHandler::onLeaveResult);
        });
    }

    public static synchronized int nativeRelease(Object self, long channel) {
        Stream stream = (Stream) sHandles.remove(channel);
        if (stream.mUser.mJoined.remove(stream.mName)) {
            leave(stream.mName, stream.mUser);
        }
        return 0;
    }

    public static int nativeJoinTopic(Object self, long channel, String topicName) {
        return topic(channel, topicName, RtmTopicEventType.JOIN, IRtmEventHandler::onJoinTopicResult);
    }

    public static int nativeLeaveTopic(Object self, long channel, String topicName) {
        return topic(channel, topicName, RtmTopicEventType.LEAVE, IRtmEventHandler::onLeaveTopicResult);
    }

    private static int topic(long channel, String topicName, RtmTopicEventType type, Result result) {
        return run(() -> {
            Stream stream = joined(channel);
            need(named(topicName), INVALID_PARAMETER);
            Place place = place(sChannels, stream.mName);
            HashSet<String> users = place.mTopics.computeIfAbsent(topicName, key -> new HashSet<>());
            if (type == RtmTopicEventType.JOIN) {
                users.add(stream.mUser.mId);
            } else {
                users.remove(stream.mUser.mId);
            }
            event(place, handler -> handler.onTopicEvent(new TopicEvent(type, stream.mName, stream.mUser.mId, topicName)));
            return reply(stream.mUser, null, result);
        });
    }

    public static int nativeSubscribeTopic(Object self, long channel, String topicName, List<String> users) {
        return run(() -> {
            Stream stream = joined(channel);
            Set<String> joined = place(sChannels, stream.mName).mTopics.getOrDefault(topicName, new HashSet<>());
            String[] succeed = users.stream().filter(joined::contains).toArray(String[]::new);
            String[] failed = users.stream().filter(user -> !joined.contains(user)).toArray(String[]::new);
            return reply(stream.mUser, null, (handler, requestId, errorCode) -> handler.onSubscribeTopicResult(requestId, succeed, failed, errorCode));
        });
    }

    public static synchronized int nativeSetMetadataItem(Object self, long metadata, String key, String value) {
        items(metadata).put(key, value);
        return 0;
    }

    public static synchronized HashMap<String, String> nativeGetMetadataItems(Object self, long metadata) {
        return new LinkedHashMap<>(items(metadata));
    }

    public static synchronized long nativeCreateMetadata(Object self, long storage) {
        return put(new LinkedHashMap<String, String>());
    }

    public static int nativeSetChannelMetadata(Object self, long storage, String channelName, long data, RequestInfo requestInfo) {
        return modify(storage, sChannels, channelName, data, RtmStorageEventType.SET, requestInfo, IRtmEventHandler::onSetChannelMetadataResult);
    }

    public static int nativeUpdateChannelMetadata(Object self, long storage, String channelName, long data, RequestInfo requestInfo) {
        return modify(storage, sChannels, channelName, data, RtmStorageEventType.UPDATE, requestInfo, IRtmEventHandler::onUpdateChannelMetadataResult);
    }

    public static int nativeRemoveChannelMetadata(Object self, long storage, String channelName, long data, RequestInfo requestInfo) {
        return modify(storage, sChannels, channelName, data, RtmStorageEventType.REMOVE, requestInfo, IRtmEventHandler::onRemoveChannelMetadataResult);
    }

    public static int nativeSetUserMetadata(Object self, long storage, String userId, long data, RequestInfo requestInfo) {
        return modify(storage, sUserData, userId, data, RtmStorageEventType.SET, requestInfo, IRtmEventHandler::onSetUserMetadataResult);
    }

    public static int nativeUpdateUserMetadata(Object self, long storage, String userId, long data, RequestInfo requestInfo) {
        return modify(storage, sUserData, userId, data, RtmStorageEventType.UPDATE, requestInfo, IRtmEventHandler::onUpdateUserMetadataResult);
    }

    public static int nativeRemoveUserMetadata(Object self, long storage, String userId, long data, RequestInfo requestInfo) {
        return modify(storage, sUserData, userId, data, RtmStorageEventType.REMOVE, requestInfo, IRtmEventHandler::onRemoveUserMetadataResult);
    }

    /** Members are told the items stored now. */
    private static int modify(long storage, HashMap<String, Place> places, String target, long data, RtmStorageEventType type, RequestInfo requestInfo, Result result) {
        return run(() -> {
            User user = online(storage);
            Place place = place(places, target);
            Set<String> keys = items(data).keySet();
            need(type != RtmStorageEventType.UPDATE || place.mMetadata.keySet().containsAll(keys), METADATA_ITEM_NOT_EXIST);
            if (type == RtmStorageEventType.REMOVE) {
                place.mMetadata.keySet().removeAll(keys);
            } else {
                place.mMetadata.putAll(items(data));
            }
            Metadata stored = new MetadataImpl(put(new LinkedHashMap<>(place.mMetadata)));
            RtmStorageType storageType = places == sChannels ? RtmStorageType.CHANNEL : RtmStorageType.USER;
            event(place, handler -> handler.onStorageEvent(new StorageEvent(storageType, type, target, stored)));
            return reply(user, requestInfo, result);
        });
    }

    public static int nativeGetChannelMetadata(Object self, long storage, String channelName, RequestInfo requestInfo) {
        return get(storage, sChannels, channelName, requestInfo, IRtmEventHandler::onGetChannelMetadataResult);
    }

    public static int nativeGetUserMetadata(Object self, long storage, String userId, RequestInfo requestInfo) {
        return get(storage, sUserData, userId, requestInfo, IRtmEventHandler::onGetUserMetadataResult);
    }

    private static int get(long storage, HashMap<String, Place> places, String target, RequestInfo requestInfo, MetadataResult result) {
        return run(() -> {
            User user = online(storage);
            long data = put(new LinkedHashMap<>(place(places, target).mMetadata));
            return reply(user, requestInfo, (handler, requestId, errorCode) -> result.send(handler, requestId, data, errorCode));
        });
    }

    public static int nativeSubscribeUserMetadata(Object self, long storage, String userId, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(storage);
            place(sUserData, userId).mMembers.putIfAbsent(user.mId, new HashMap<>());
            return reply(user, requestInfo, IRtmEventHandler::onSubscribeUserMetadataResult);
        });
    }

    private static LockDetail existing(String channelName, String lockName) {
        LockDetail lock = place(sChannels, channelName).mLocks.get(lockName);
        need(lock != null, LOCK_NOT_EXIST);
        return lock;
    }

    private static void lock(String channelName, RtmLockEventType type, LockDetail lock) {
        Place channel = place(sChannels, channelName);
        if (type == RtmLockEventType.REMOVED) {
            channel.mLocks.remove(lock.lockName);
        } else {
            channel.mLocks.put(lock.lockName, lock);
        }
        event(channel, handler -> handler.onLockEvent(new LockEvent(type, channelName, lock)));
    }

    public static int nativeSetLock(Object self, long lock, String channelName, String lockName, long ttl, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(lock);
            need(!place(sChannels, channelName).mLocks.containsKey(lockName), LOCK_ALREADY_EXIST);
            lock(channelName, RtmLockEventType.SET, new LockDetail(lockName, "", ttl));
            return reply(user, requestInfo, IRtmEventHandler::onSetLockResult);
        });
    }

    public static int nativeAcquireLock(Object self, long lock, String channelName, String lockName, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(lock);
            LockDetail detail = existing(channelName, lockName);
            need(detail.owner.isEmpty(), LOCK_ALREADY_ACQUIRED);
            lock(channelName, RtmLockEventType.ACQUIRED, new LockDetail(lockName, user.mId, detail.ttl));
            return reply(user, requestInfo, (handler, requestId, errorCode) -> handler.onAcquireLockResult(requestId, lockName, errorCode));
        });
    }

    public static int nativeReleaseLock(Object self, long lock, String channelName, String lockName, RequestInfo requestInfo) {
        return unlock(lock, channelName, lockName, null, requestInfo, IRtmEventHandler::onReleaseLockResult);
    }

    public static int nativeRevokeLock(Object self, long lock, String channelName, String lockName, String owner, RequestInfo requestInfo) {
        return unlock(lock, channelName, lockName, owner, requestInfo, IRtmEventHandler::onRevokeLockResult);
    }

    /** Frees a lock held by owner, or by the caller when owner is null. */
    private static int unlock(long lock, String channelName, String lockName, String owner, RequestInfo requestInfo, Result result) {
        return run(() -> {
            User user = online(lock);
            LockDetail detail = existing(channelName, lockName);
            need(detail.owner.equals(owner == null ? user.mId : owner), LOCK_NOT_ACQUIRED);
            lock(channelName, RtmLockEventType.RELEASED, new LockDetail(lockName, "", detail.ttl));
            return reply(user, requestInfo, result);
        });
    }

    public static int nativeRemoveLock(Object self, long lock, String channelName, String lockName, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(lock);
            lock(channelName, RtmLockEventType.REMOVED, existing(channelName, lockName));
            return reply(user, requestInfo, IRtmEventHandler::onRemoveLockResult);
        });
    }

    public static int nativeGetLocks(Object self, long lock, String channelName, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(lock);
            LockDetail[] locks = place(sChannels, channelName).mLocks.values().toArray(new LockDetail[0]);
            return reply(user, requestInfo, (handler, requestId, errorCode) -> handler.onGetLocksResult(requestId, locks, errorCode));
        });
    }

    public static int nativeWhoNow(Object self, long presence, String channelName, RequestInfo requestInfo) {
        return users(presence, channelName, requestInfo, IRtmEventHandler::onWhoNowResult);
    }

    public static int nativeGetOnlineUsers(Object self, long presence, String channelName, RequestInfo requestInfo) {
        return users(presence, channelName, requestInfo, IRtmEventHandler::onGetOnlineUsersResult);
    }

    private static int users(long presence, String channelName, RequestInfo requestInfo, UsersResult result) {
        return run(() -> {
            User user = online(presence);
            UserState[] users = place(sChannels, channelName).mMembers.entrySet().stream()
                    .map(member -> new UserState(member.getKey(), new HashMap<>(member.getValue()))).toArray(UserState[]::new);
            return reply(user, requestInfo, (handler, requestId, errorCode) -> result.send(handler, requestId, users, users.length, "", errorCode));
        });
    }

    public static int nativeWhereNow(Object self, long presence, String userId, RequestInfo requestInfo) {
        return channels(presence, userId, requestInfo, IRtmEventHandler::onWhereNowResult);
    }

    public static int nativeGetUserChannels(Object self, long presence, String userId, RequestInfo requestInfo) {
        return channels(presence, userId, requestInfo, IRtmEventHandler::onGetUserChannelsResult);
    }

    private static int channels(long presence, String userId, RequestInfo requestInfo, ChannelsResult result) {
        return run(() -> {
            User user = online(presence);
            ChannelInfo[] channels = sChannels.entrySet().stream().filter(channel -> channel.getValue().mMembers.containsKey(userId))
                    .map(channel -> new ChannelInfo(channel.getKey(), sUsers.get(userId).mJoined.contains(channel.getKey()) ? RtmChannelType.STREAM : RtmChannelType.MESSAGE))
                    .toArray(ChannelInfo[]::new);
            return reply(user, requestInfo, (handler, requestId, errorCode) -> result.send(handler, requestId, channels, channels.length, errorCode));
        });
    }

    public static int nativeSetState(Object self, long presence, String channelName, Map<String, String> items, RequestInfo requestInfo) {
        return state(presence, channelName, requestInfo, state -> state.putAll(items), IRtmEventHandler::onPresenceSetStateResult);
    }

    public static int nativeRemoveState(Object self, long presence, String channelName, List<String> keys, RequestInfo requestInfo) {
        return state(presence, channelName, requestInfo, state -> state.keySet().removeAll(keys), IRtmEventHandler::onPresenceRemoveStateResult);
    }

    private static int state(long presence, String channelName, RequestInfo requestInfo, Consumer<HashMap<String, String>> change, Result result) {
        return run(() -> {
            User user = online(presence);
            Place channel = place(sChannels, channelName);
            need(channel.mMembers.containsKey(user.mId), CHANNEL_NOT_JOINED);
            change.accept(channel.mMembers.get(user.mId));
            presence(channel, RtmPresenceEventType.STATE_CHANGED, channelName, user);
            return reply(user, requestInfo, result);
        });
    }

    public static int nativeGetState(Object self, long presence, String channelName, String userId, RequestInfo requestInfo) {
        return run(() -> {
            User user = online(presence);
            HashMap<String, String> state = place(sChannels, channelName).mMembers.get(userId);
            need(state != null, CHANNEL_NOT_JOINED);
            UserState userState = new UserState(userId, new HashMap<>(state));
            return reply(user, requestInfo, (handler, requestId, errorCode) -> handler.onPresenceGetStateResult(requestId, userState, errorCode));
        });
    }
}
