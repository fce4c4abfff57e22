/*
 * Immutable pair of a channel name and its type, the element of whereNow and getUserChannels
 * results.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmChannelType;

public class ChannelInfo {
    public final String channelName;
    public final RtmChannelType channelType;

    public ChannelInfo(String channelName, RtmChannelType channelType) {
        this.channelName = channelName;
        this.channelType = channelType;
    }
}
