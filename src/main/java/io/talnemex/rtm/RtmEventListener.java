/*
 * Callbacks through which the client reports messages, presence, topic, lock and storage events,
 * connection changes and token expiry warnings; implementers override only the ones they need.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmConnectionChangeReason;
import io.talnemex.rtm.RtmConstants.RtmConnectionState;

/** Every method does nothing unless overridden. */
public interface RtmEventListener {
    default void onMessageEvent(MessageEvent event) {}

    default void onPresenceEvent(PresenceEvent event) {}

    default void onTopicEvent(TopicEvent event) {}

    default void onLockEvent(LockEvent event) {}

    default void onStorageEvent(StorageEvent event) {}

    default void onConnectionStateChanged(String channelName, RtmConnectionState state, RtmConnectionChangeReason reason) {}

    default void onTokenPrivilegeWillExpire(String channelName) {}
}
