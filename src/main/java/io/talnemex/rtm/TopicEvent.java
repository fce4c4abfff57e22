package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmTopicEventType;

public class TopicEvent {
    private final RtmTopicEventType mEventType;
    private final String mChannelName;
    private final String mPublisherId;
    private final String mTopicName;

    public TopicEvent(RtmTopicEventType eventType, String channelName, String publisherId, String topicName) {
        mEventType = eventType;
        mChannelName = channelName;
        mPublisherId = publisherId;
        mTopicName = topicName;
    }

    public RtmTopicEventType getEventType() { return mEventType; }

    public String getChannelName() { return mChannelName; }

    public String getPublisherId() { return mPublisherId; }

    public String getTopicName() { return mTopicName; }
}
