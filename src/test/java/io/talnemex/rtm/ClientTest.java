/*
 * Covers the client's life cycle and basic calls: create and release, listeners, login and token
 * renewal, subscribing and publishing, parameters, and the version and error texts. Each test
 * starts from the signed-in client made by RtmTestBase. Results are read through ok, fails and
 * outcome, and events come from the queues filled by Recorder.
 */
package io.talnemex.rtm;

import host.RtmService;
import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;

import static io.talnemex.rtm.RtmConstants.RtmErrorCode.*;
import static org.junit.Assert.*;

public class ClientTest extends RtmTestBase {
    @Test
    public void createGivesOneClientAndReleaseEndsItWithItsChannels() throws Exception {
        // A second create, even for another user id, returns the existing client rather than a new
        // one.
        assertSame(mClient, RtmClient.create(new RtmConfig("bob", null)));
        StreamChannel channel = mClient.createStreamChannel("release");
        // After release, the client refuses requests with INSTANCE_ALREADY_RELEASED, and so does a
        // channel made from it before.
        RtmClient.release();
        assertEquals(INSTANCE_ALREADY_RELEASED, fails(callback -> mClient.subscribe("release", null, callback)));
        // an open channel would still reach the signed-out user: NOT_LOGIN
        assertEquals(INSTANCE_ALREADY_RELEASED, fails(channel::join));
    }

    @Test
    public void eventsReachEachListenerUntilItIsRemoved() throws Exception {
        LinkedBlockingQueue<Object> second = new LinkedBlockingQueue<>();
        // A second Recorder on its own queue shows that every added listener receives each event.
        RtmEventListener listener = new Recorder(second);
        mClient.addEventListener(listener);
        // The service announces the expiry itself, so the event arrives without any request from
        // the client.
        RtmService.announceTokenExpiry("alice");
        assertEquals("token will expire", next(mEvents, String.class));
        assertEquals("token will expire", next(second, String.class));
        mClient.removeEventListener(listener);
        // The logout posts DISCONNECTED, which only the remaining listener should receive.
        ok(mClient::logout);
        assertEquals("DISCONNECTED", next(mEvents, String.class));
        assertTrue(second.isEmpty());
    }

    @Test
    public void signInNeedsAToken() throws Exception {
        // The test starts signed out; no callback is passed because no result is awaited.
        mClient.logout(null);
        // outcome is used rather than fails so that both the code and the reason text can be
        // checked.
        ErrorInfo error = (ErrorInfo) outcome(callback -> mClient.login("", callback));
        assertEquals(INVALID_TOKEN, error.errorCode);
        assertEquals("invalid token", error.errorReason);
        // Token renewal is refused while signed out, even with a non-empty token.
        assertEquals(NOT_LOGIN, fails(callback -> mClient.renewToken("token", callback)));
        ok(callback -> mClient.login("token", callback));
        ok(callback -> mClient.renewToken("token", callback));
    }

    @Test
    public void onlySubscribedChannelsDeliver() throws Exception {
        ok(callback -> mClient.subscribe("news", null, callback));
        ok(callback -> mClient.subscribe("sport", null, callback));
        ok(callback -> mClient.unsubscribe("news", callback));
        ok(callback -> mClient.publish("news", "lost", null, callback));
        ok(callback -> mClient.publish("sport", "kept", null, callback));
        // Once alice has unsubscribed from news, the message sent there never reaches her, so the
        // first MessageEvent queued is the one from sport.
        assertEquals("kept", next(mEvents, MessageEvent.class).message);
    }

    @Test
    public void publishesTextAndBinaryAfterLogin() throws Exception {
        ok(callback -> mClient.subscribe("chat", null, callback));
        ok(callback -> mClient.publish("chat", "text", null, callback));
        ok(callback -> mClient.publish("chat", new byte[] {1, 2}, null, callback));
        MessageEvent text = next(mEvents, MessageEvent.class);
        assertEquals("chat alice text", text.channelName + " " + text.publisherId + " " + text.message);
        // A binary payload comes back as a byte array, so the second event's message is cast to
        // byte[].
        assertArrayEquals(new byte[] {1, 2}, (byte[]) next(mEvents, MessageEvent.class).message);
        mClient.logout(null);
        assertEquals(NOT_LOGIN, fails(callback -> mClient.publish("chat", "late", null, callback)));
    }

    @Test
    public void setParametersTakesAJsonObject() {
        // Any JSON object is accepted; an array, though valid JSON, gives INVALID_PARAMETER.
        assertEquals(OK, mClient.setParameters("{\"rtm.log_level\": 1}"));
        assertEquals(INVALID_PARAMETER, mClient.setParameters("[1]"));
    }

    @Test
    public void versionAndErrorReasonsComeFromTheNativeSide() {
        assertEquals(RtmService.VERSION, mClient.getVersion());
        assertEquals("lock not exist", mClient.getErrorReason(LOCK_NOT_EXIST));
        RtmClient.release();
        // After release, both calls yield empty strings, so their concatenation is empty.
        assertEquals("", mClient.getVersion() + mClient.getErrorReason(LOCK_NOT_EXIST));
    }
}
