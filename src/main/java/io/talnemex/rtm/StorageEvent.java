/*
 * Immutable storage notification passed to RtmEventListener.onStorageEvent: whether channel or
 * user storage changed, how it changed, which target, and the items involved.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmStorageEventType;
import io.talnemex.rtm.RtmConstants.RtmStorageType;

public class StorageEvent {
    public final RtmStorageType storageType;
    public final RtmStorageEventType eventType;
    public final String target;
    public final Metadata data;

    /** target is the channel name or the user id, as storageType says. */
    public StorageEvent(RtmStorageType storageType, RtmStorageEventType eventType, String target, Metadata data) {
        this.storageType = storageType;
        this.eventType = eventType;
        this.target = target;
        this.data = data;
    }
}
