/*
 * Immutable topic notification passed to RtmEventListener.onTopicEvent: a join or leave, the
 * channel and topic, and the user whose action it reports.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmTopicEventType;

public class TopicEvent {
    public final RtmTopicEventType eventType;
    public final String channelName;
    public final String publisherId;
    public final String topicName;

    public TopicEvent(RtmTopicEventType eventType, String channelName, String publisherId, String topicName) {
        this.eventType = eventType;
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.topicName = topicName;
    }
}
