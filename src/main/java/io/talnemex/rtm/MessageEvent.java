package io.talnemex.rtm;

public class MessageEvent {
    private final String mChannelName;
    private final String mPublisherId;
    private final Object mMessage;

    /** message is a String or a byte[], as it was published. */
    public MessageEvent(String channelName, String publisherId, Object message) {
        mChannelName = channelName;
        mPublisherId = publisherId;
        mMessage = message;
    }

    public String getChannelName() { return mChannelName; }

    public String getPublisherId() { return mPublisherId; }

    public Object getMessage() { return mMessage; }
}
