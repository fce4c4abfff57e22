/*
 * Runs a command-line round trip: main creates the shared client with a listener that prints each
 * incoming message, then issues login, subscribe and publish back to back, each with a callback
 * from print that reports the outcome. Each outcome and each received message counts down one
 * shared latch of four, so main waits for four such events or five seconds, whichever comes first,
 * then releases the client.
 */
import io.talnemex.rtm.ErrorInfo;
import io.talnemex.rtm.MessageEvent;
import io.talnemex.rtm.ResultCallback;
import io.talnemex.rtm.RtmClient;
import io.talnemex.rtm.RtmConfig;
import io.talnemex.rtm.RtmEventListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Signs in, subscribes to channel "chat", publishes the words it is given and prints what comes back. */
public class Chat {
    /* login, subscribe and publish results, and the message itself */
    private static final CountDownLatch sReplies = new CountDownLatch(4);

    public static void main(String[] args) throws InterruptedException {
        RtmClient client = RtmClient.create(new RtmConfig("example", new RtmEventListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {
                System.out.println(event.publisherId + " in " + event.channelName + ": " + event.message);
                sReplies.countDown();
            }
        }));
        client.login("token", print("login"));
        client.subscribe("chat", null, print("subscribe"));
        client.publish("chat", String.join(" ", args), null, print("publish"));
        // The boolean from await is ignored, so a timeout, for example when no message arrives on
        // the channel, still ends in release.
        sReplies.await(5, TimeUnit.SECONDS);
        RtmClient.release();
    }

    private static ResultCallback<Void> print(String operation) {
        return new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                System.out.println(operation + " succeeded");
                sReplies.countDown();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                System.out.println(operation + " failed: " + errorInfo.errorReason);
                sReplies.countDown();
            }
        };
    }
}
