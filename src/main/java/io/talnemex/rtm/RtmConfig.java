/*
 * Immutable construction settings for the client: the user id and the listener that will receive
 * its events.
 */
package io.talnemex.rtm;

public class RtmConfig {
    private final String mUserId;
    private final RtmEventListener mEventListener;

    public RtmConfig(String userId, RtmEventListener eventListener) {
        mUserId = userId;
        mEventListener = eventListener;
    }

    public String getUserId() { return mUserId; }

    public RtmEventListener getEventListener() { return mEventListener; }
}
