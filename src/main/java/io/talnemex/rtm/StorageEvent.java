package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmStorageEventType;
import io.talnemex.rtm.RtmConstants.RtmStorageType;

public class StorageEvent {
    private final RtmStorageType mStorageType;
    private final RtmStorageEventType mEventType;
    private final String mTarget;
    private final Metadata mData;

    /** target is the channel name or the user id, as storageType says. */
    public StorageEvent(RtmStorageType storageType, RtmStorageEventType eventType, String target, Metadata data) {
        mStorageType = storageType;
        mEventType = eventType;
        mTarget = target;
        mData = data;
    }

    public RtmStorageType getStorageType() { return mStorageType; }

    public RtmStorageEventType getEventType() { return mEventType; }

    public String getTarget() { return mTarget; }

    public Metadata getData() { return mData; }
}
