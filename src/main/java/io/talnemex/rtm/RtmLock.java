/*
 * Abstract lock operations scoped to a channel: define a lock with a ttl, acquire, release,
 * remove, revoke the hold of a named owner, and list the channel's locks. Every outcome is
 * reported through the callback, getLocks as a list of LockDetail.
 */
package io.talnemex.rtm;

import java.util.ArrayList;

public abstract class RtmLock {
    public abstract void setLock(String channelName, String lockName, long ttl, ResultCallback<Void> callback);

    public abstract void acquireLock(String channelName, String lockName, ResultCallback<Void> callback);

    public abstract void releaseLock(String channelName, String lockName, ResultCallback<Void> callback);

    public abstract void removeLock(String channelName, String lockName, ResultCallback<Void> callback);

    public abstract void revokeLock(String channelName, String lockName, String owner, ResultCallback<Void> callback);

    public abstract void getLocks(String channelName, ResultCallback<ArrayList<LockDetail>> callback);
}
