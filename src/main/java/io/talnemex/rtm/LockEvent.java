package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmLockEventType;

public class LockEvent {
    private final RtmLockEventType mEventType;
    private final String mChannelName;
    private final LockDetail mLockDetail;

    public LockEvent(RtmLockEventType eventType, String channelName, LockDetail lockDetail) {
        mEventType = eventType;
        mChannelName = channelName;
        mLockDetail = lockDetail;
    }

    public RtmLockEventType getEventType() { return mEventType; }

    public String getChannelName() { return mChannelName; }

    public LockDetail getLockDetail() { return mLockDetail; }
}
