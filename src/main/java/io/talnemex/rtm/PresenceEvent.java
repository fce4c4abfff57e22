/*
 * Immutable presence notification passed to RtmEventListener.onPresenceEvent: the kind of change,
 * the channel, the user it concerns, and that user's state items.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmPresenceEventType;

import java.util.HashMap;

public class PresenceEvent {
    public final RtmPresenceEventType eventType;
    public final String channelName;
    public final String publisherId;
    /**
     * The map is stored by reference, so later changes to it by whoever built the event show
     * through here.
     */
    public final HashMap<String, String> stateItems;

    public PresenceEvent(RtmPresenceEventType eventType, String channelName, String publisherId, HashMap<String, String> stateItems) {
        this.eventType = eventType;
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.stateItems = stateItems;
    }
}
