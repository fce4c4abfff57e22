/*
 * Abstract handle to one stream channel made by RtmClient.createStreamChannel: join and leave the
 * channel, join and leave topics, and subscribe to users within a topic. Only release answers
 * synchronously, with an error code instead of a callback.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmErrorCode;

import java.util.List;

public abstract class StreamChannel {
    public abstract void join(ResultCallback<Void> callback);

    public abstract void leave(ResultCallback<Void> callback);

    public abstract void joinTopic(String topicName, ResultCallback<Void> callback);

    public abstract void leaveTopic(String topicName, ResultCallback<Void> callback);

    /** Succeeds for the given users who have joined the topic, fails for the rest. */
    public abstract void subscribeTopic(String topicName, List<String> users, ResultCallback<SubscribeTopicResult> callback);

    public abstract RtmErrorCode release();
}
