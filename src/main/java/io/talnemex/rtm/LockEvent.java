/*
 * Immutable lock notification passed to RtmEventListener.onLockEvent: what happened to the lock,
 * in which channel, and the lock's details.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmLockEventType;

public class LockEvent {
    public final RtmLockEventType eventType;
    public final String channelName;
    public final LockDetail lockDetail;

    public LockEvent(RtmLockEventType eventType, String channelName, LockDetail lockDetail) {
        this.eventType = eventType;
        this.channelName = channelName;
        this.lockDetail = lockDetail;
    }
}
