/*
 * Tests the stream channels of the signed-in client: creating, joining, leaving and releasing a
 * channel, then joining, subscribing to and leaving a topic. Because next discards events of other
 * types as it passes them, the presence, topic and connection events are read in the exact order
 * they are posted.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmPresenceEventType;
import io.talnemex.rtm.RtmConstants.RtmTopicEventType;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static io.talnemex.rtm.RtmConstants.RtmErrorCode.*;
import static org.junit.Assert.*;

public class StreamChannelTest extends RtmTestBase {
    @Test
    public void joinLeaveAndRelease() throws Exception {
        StreamChannel channel = mClient.createStreamChannel("room");
        // Creating a channel with a name already in use returns the same object until that object
        // is released.
        assertSame(channel, mClient.createStreamChannel("room"));
        // The client refuses a null name by throwing, not through a callback.
        assertThrows(IllegalArgumentException.class, () -> mClient.createStreamChannel(null));
        ok(channel::join);
        // The presence JOIN must be queued before the channel's CONNECTED text, since
        // next(PresenceEvent) would discard that string if it came first.
        assertEquals(RtmPresenceEventType.JOIN, next(mEvents, PresenceEvent.class).eventType);
        assertEquals("room CONNECTED", next(mEvents, String.class));
        assertEquals(CHANNEL_ALREADY_JOINED, fails(channel::join));
        ok(channel::leave);
        assertEquals("room DISCONNECTED", next(mEvents, String.class));
        assertEquals(CHANNEL_NOT_JOINED, fails(channel::leave));
        // release reports its result directly rather than through a callback.
        assertEquals(OK, channel.release());
        // After release, the same name gives a new channel object.
        assertNotSame(channel, mClient.createStreamChannel("room"));
    }

    @Test
    public void topicsOfAJoinedChannel() throws Exception {
        StreamChannel channel = mClient.createStreamChannel("stage");
        // a refused call takes its callback back out of the deque, or the next result would reach it
        assertEquals(CHANNEL_NOT_JOINED, fails(callback -> channel.joinTopic("music", callback)));
        ok(channel::join);
        ok(callback -> channel.joinTopic("music", callback));
        assertEquals(RtmTopicEventType.JOIN, next(mEvents, TopicEvent.class).eventType);
        SubscribeTopicResult result = ok(callback -> channel.subscribeTopic("music", Arrays.asList("alice", "bob"), callback));
        // alice has joined music and bob has not, so only alice is subscribed and bob is listed as
        // failed.
        assertEquals(Collections.singletonList("alice"), result.succeedUsers);
        assertEquals(Collections.singletonList("bob"), result.failedUsers);
        ok(callback -> channel.leaveTopic("music", callback));
        TopicEvent left = next(mEvents, TopicEvent.class);
        // The LEAVE event names the channel, the user and the topic.
        assertEquals("LEAVE stage alice music", left.eventType + " " + left.channelName + " " + left.publisherId + " " + left.topicName);
    }
}
