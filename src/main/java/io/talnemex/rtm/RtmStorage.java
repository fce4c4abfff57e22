/*
 * Abstract key-value storage for channels and for users, offering the same set, update, remove and
 * get operations for each kind of target. Writes take a Metadata, gets deliver one through the
 * callback, and subscribeUserMetadata only reports success or failure.
 */
package io.talnemex.rtm;

public abstract class RtmStorage {
    /**
     * RtmStorageImpl casts every Metadata passed to it to MetadataImpl, so pass instances from
     * here or from a get result rather than other subclasses.
     */
    public abstract Metadata createMetadata();

    public abstract void setChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback);

    /** Fails when an item of data is not stored yet. */
    public abstract void updateChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback);

    /** Removes the items whose keys data holds. */
    public abstract void removeChannelMetadata(String channelName, Metadata data, ResultCallback<Void> callback);

    public abstract void getChannelMetadata(String channelName, ResultCallback<Metadata> callback);

    public abstract void setUserMetadata(String userId, Metadata data, ResultCallback<Void> callback);

    public abstract void updateUserMetadata(String userId, Metadata data, ResultCallback<Void> callback);

    public abstract void removeUserMetadata(String userId, Metadata data, ResultCallback<Void> callback);

    public abstract void getUserMetadata(String userId, ResultCallback<Metadata> callback);

    public abstract void subscribeUserMetadata(String userId, ResultCallback<Void> callback);
}
