/*
 * Turns the callback-based client API into blocking calls for the tests. Requests wait up to five
 * seconds for their callback, and events are pulled from a queue in arrival order.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmConnectionChangeReason;
import io.talnemex.rtm.RtmConstants.RtmConnectionState;
import org.junit.After;
import org.junit.Before;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Each test starts with "alice" signed in through RtmClient.create, her events queued in mEvents. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RtmTestBase {
    // Filled by the Recorder passed to create and read through next.
    protected final LinkedBlockingQueue<Object> mEvents = new LinkedBlockingQueue<>();
    protected RtmClient mClient;

    @Before
    public void signIn() throws Exception {
        // The Recorder is given to the config, so it already hears the connection change caused by
        // the login below.
        mClient = RtmClient.create(new RtmConfig("alice", new Recorder(mEvents)));
        ok(callback -> mClient.login("token", callback));
        // Consumes the client's CONNECTED text so that each test begins with only its own events
        // ahead in the queue.
        assertEquals("CONNECTED", next(mEvents, String.class));
    }

    @After
    public void release() {
        // Releasing after every test lets the next test's create build a fresh client instead of
        // getting this one back.
        RtmClient.release();
    }

    /** Queues each event; a connection state as "channel STATE", or "STATE" for the client. */
    static class Recorder implements RtmEventListener {
        private final BlockingQueue<Object> mQueue;

        Recorder(BlockingQueue<Object> queue) {
            mQueue = queue;
        }

        public void onMessageEvent(MessageEvent event) { mQueue.add(event); }

        public void onPresenceEvent(PresenceEvent event) { mQueue.add(event); }

        public void onTopicEvent(TopicEvent event) { mQueue.add(event); }

        public void onLockEvent(LockEvent event) { mQueue.add(event); }

        public void onStorageEvent(StorageEvent event) { mQueue.add(event); }

        public void onConnectionStateChanged(String channelName, RtmConnectionState state, RtmConnectionChangeReason reason) {
            // Client-wide changes come with an empty channel name; trim drops the leading space,
            // leaving just the state, as in "CONNECTED".
            mQueue.add((channelName + " " + state).trim());
        }

        /**
         * The channel name is dropped, so expiry notices for any channel look alike.
         */
        public void onTokenPrivilegeWillExpire(String channelName) { mQueue.add("token will expire"); }
    }

    /** The next queued event of that type; others are skipped. */
    static <E> E next(BlockingQueue<Object> queue, Class<E> type) throws InterruptedException {
        // Each poll waits up to five seconds, and events of other types are discarded, so a
        // skipped event can never be read later.
        for (Object event; (event = queue.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        // Reached only after five seconds with no event at all; a steady stream of other event
        // types keeps the loop running.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Makes the request and waits for its callback: the value, or the ErrorInfo of a failure. */
    static Object outcome(Consumer<ResultCallback> request) throws Exception {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        // Both callbacks complete the same future, so a failure returns as its ErrorInfo instead
        // of throwing.
        request.accept(new ResultCallback<Object>() {
            public void onSuccess(Object value) { outcome.complete(value); }

            public void onFailure(ErrorInfo errorInfo) { outcome.complete(errorInfo); }
        });
        // get throws TimeoutException if no callback arrives within five seconds.
        return outcome.get(5, TimeUnit.SECONDS);
    }

    // Asserts success and returns the result cast to whatever type the caller assigns it to; on
    // failure the assertion message shows the ErrorInfo.
    static <T> T ok(Consumer<ResultCallback> request) throws Exception {
        Object value = outcome(request);
        assertFalse(String.valueOf(value), value instanceof ErrorInfo);
        return (T) value;
    }

    static RtmConstants.RtmErrorCode fails(Consumer<ResultCallback> request) throws Exception {
        // If the request succeeds, the cast throws ClassCastException, which fails the test.
        return ((ErrorInfo) outcome(request)).errorCode;
    }
}
