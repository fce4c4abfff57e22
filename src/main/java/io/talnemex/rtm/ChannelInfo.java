package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmChannelType;

public class ChannelInfo {
    private final String mChannelName;
    private final RtmChannelType mChannelType;

    public ChannelInfo(String channelName, RtmChannelType channelType) {
        mChannelName = channelName;
        mChannelType = channelType;
    }

    public String getChannelName() { return mChannelName; }

    public RtmChannelType getChannelType() { return mChannelType; }
}
