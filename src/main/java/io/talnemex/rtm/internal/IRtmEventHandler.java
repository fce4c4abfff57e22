/*
 * Receiving side of the native bridge: event methods carry ready-built public event objects, while
 * request results carry the request id that was written into RequestInfo when the request was
 * accepted, plus raw integers and arrays instead of enums and lists. Every int errorCode is an
 * RtmErrorCode ordinal, as RtmConstants describes, and turns into an enum through
 * RtmErrorCode.getEnum.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.ChannelInfo;
import io.talnemex.rtm.LockDetail;
import io.talnemex.rtm.LockEvent;
import io.talnemex.rtm.MessageEvent;
import io.talnemex.rtm.PresenceEvent;
import io.talnemex.rtm.StorageEvent;
import io.talnemex.rtm.TopicEvent;
import io.talnemex.rtm.UserState;

/** The native side delivers every event and request result through this. */
public interface IRtmEventHandler {
    void onMessageEvent(MessageEvent messageEvent);

    void onPresenceEvent(PresenceEvent presenceEvent);

    void onTopicEvent(TopicEvent topicEvent);

    void onLockEvent(LockEvent lockEvent);

    void onStorageEvent(StorageEvent storageEvent);

    /**
     * stateValue and reasonValue are ordinals of RtmConnectionState and RtmConnectionChangeReason,
     * decoded with their getEnum methods.
     */
    void onConnectionStateChanged(String channelName, int stateValue, int reasonValue);

    void onTokenPrivilegeWillExpire(String channelName);

    void onJoinResult(long requestId, int errorCode);

    void onLeaveResult(long requestId, int errorCode);

    void onJoinTopicResult(long requestId, int errorCode);

    void onLeaveTopicResult(long requestId, int errorCode);

    /**
     * The two user arrays correspond to the two lists of SubscribeTopicResult.
     */
    void onSubscribeTopicResult(long requestId, String[] succeedUsers, String[] failedUsers, int errorCode);

    void onSubscribeResult(long requestId, int errorCode);

    void onPublishResult(long requestId, int errorCode);

    /**
     * Carries no request id, unlike every other result here, so overlapping login calls cannot be
     * told apart by id.
     */
    void onLoginResult(int errorCode);

    void onSetChannelMetadataResult(long requestId, int errorCode);

    void onUpdateChannelMetadataResult(long requestId, int errorCode);

    void onRemoveChannelMetadataResult(long requestId, int errorCode);

    /**
     * data is a native metadata handle, the kind MetadataImpl wraps.
     */
    void onGetChannelMetadataResult(long requestId, long data, int errorCode);

    void onSetUserMetadataResult(long requestId, int errorCode);

    void onUpdateUserMetadataResult(long requestId, int errorCode);

    void onRemoveUserMetadataResult(long requestId, int errorCode);

    void onGetUserMetadataResult(long requestId, long data, int errorCode);

    void onSubscribeUserMetadataResult(long requestId, int errorCode);

    void onSetLockResult(long requestId, int errorCode);

    void onRemoveLockResult(long requestId, int errorCode);

    void onReleaseLockResult(long requestId, int errorCode);

    /**
     * Also names the lock, unlike the other lock results.
     */
    void onAcquireLockResult(long requestId, String lockName, int errorCode);

    void onRevokeLockResult(long requestId, int errorCode);

    /**
     * Delivers a LockDetail array, while RtmLock.getLocks hands callers an ArrayList.
     */
    void onGetLocksResult(long requestId, LockDetail[] lockData, int errorCode);

    /**
     * count arrives as a long, while WhoNowResult stores an int.
     */
    void onWhoNowResult(long requestId, UserState[] userState, long count, String nextPage, int errorCode);

    void onWhereNowResult(long requestId, ChannelInfo[] channelInfo, long count, int errorCode);

    void onGetOnlineUsersResult(long requestId, UserState[] userState, long count, String nextPage, int errorCode);

    void onGetUserChannelsResult(long requestId, ChannelInfo[] channelInfo, long count, int errorCode);

    void onPresenceSetStateResult(long requestId, int errorCode);

    void onPresenceRemoveStateResult(long requestId, int errorCode);

    void onPresenceGetStateResult(long requestId, UserState userState, int errorCode);
}
