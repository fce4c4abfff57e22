/*
 * Immutable incoming message passed to RtmEventListener.onMessageEvent; since message is typed
 * Object, readers must check its runtime type before use.
 */
package io.talnemex.rtm;

public class MessageEvent {
    public final String channelName;
    public final String publisherId;
    public final Object message;

    /** message is a String or a byte[], as it was published. */
    public MessageEvent(String channelName, String publisherId, Object message) {
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.message = message;
    }
}
