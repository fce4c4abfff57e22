package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmPresenceEventType;

import java.util.HashMap;

public class PresenceEvent {
    private final RtmPresenceEventType mEventType;
    private final String mChannelName;
    private final String mPublisherId;
    private final HashMap<String, String> mStateItems;

    public PresenceEvent(RtmPresenceEventType eventType, String channelName, String publisherId, HashMap<String, String> stateItems) {
        mEventType = eventType;
        mChannelName = channelName;
        mPublisherId = publisherId;
        mStateItems = stateItems;
    }

    public RtmPresenceEventType getEventType() { return mEventType; }

    public String getChannelName() { return mChannelName; }

    public String getPublisherId() { return mPublisherId; }

    public HashMap<String, String> getStateItems() { return mStateItems; }
}
